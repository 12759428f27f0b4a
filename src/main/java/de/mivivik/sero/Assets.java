/*
 * Global asset manager and default font, shared as statics; assets must be queued and loaded
 * before anything calls get on them.
 */
package de.mivivik.sero;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Assets {

	public static AssetManager manager = new AssetManager();
	
	public static BitmapFont defaultFont = new BitmapFont();

}
