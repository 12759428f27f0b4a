/*
 * Entry point that keeps the platform ads handler, the facebookHandler and the shared fonts in
 * static fields. It opens a loading screen on create, and on resume it returns to one when assets
 * are still queued.
 */
package de.mivivik.sero;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class SeroGame extends Game {
	public static AdsHandler adsHandler;
	public static FacebookHandler facebookHandler;

	public SeroGame(AdsHandler adsHandler, FacebookHandler facebookHandler) {
		SeroGame.adsHandler = adsHandler;
		SeroGame.facebookHandler = facebookHandler;
	}

	public static BitmapFont font;
	public static BitmapFont smallfont;

	@Override
	public void create() {
		Gdx.app.error("GAME", "create");
		this.setScreen(new LoadingScreen(this));
	}

	@Override
	public void pause() {
		Gdx.app.error("GAME", "pause");
		super.pause();
	}

	@Override
	public void dispose() {
		// Clearing the asset manager unloads every loaded asset before the game itself is
		// disposed.
		Assets.manager.clear();
		Gdx.app.error("GAME", "dispose");
		super.dispose();
	}

	@Override
	public void resume() {
		Gdx.app.error("GAME", "resume");
		if (Assets.manager.getQueuedAssets() > 0) {
			this.setScreen(new LoadingScreen(this));
		}
	}
}
