/*
 * Full-screen overlay group that shows a large ad with a close button in its top-right corner.
 * show raises the group above its siblings, makes it touchable and asks the shared
 * SeroGame.adsHandler to display the full ad. Pressing the close button plays a click and calls
 * hide, which reverses those steps. Control then returns to the caller through
 * GameScreenCallback.showMainMenu.
 */
package de.mivivik.sero;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AdScreen extends Group {
	private static final String TAG = "AdScreen";
	/**
	 * These field initializers read from Assets.manager, so the sounds and the game atlas must
	 * already be loaded before construction, or get throws.
	 */
	Sound clickSound = Assets.manager.get("data/audio/click.mp3", Sound.class);
	Sound slideSound = Assets.manager.get("data/audio/slideMenu.mp3",
			Sound.class);
	private TextureAtlas atlas = Assets.manager
			.get("data/textures/game.atlas");

	private Label adLabel;
	private Table table = new Table();

	public AdScreen(final GameScreen.GameScreenCallback callback) {
		addActor(table);
		// With fill-parent the table spans the parent's area, so expand().right().top() below pins
		// the close button to the top-right corner.
		table.setFillParent(true);

		TextureRegionDrawable x = new TextureRegionDrawable(
				atlas.findRegion("x"));
		TextureRegionDrawable button_up = new TextureRegionDrawable(
				atlas.findRegion("button_up"));

		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(x, null, null,
				SeroGame.font);
		TextButton.TextButtonStyle textButtonStyle2 = new TextButton.TextButtonStyle(button_up, null,
				null, SeroGame.font);

		textButtonStyle.fontColor = Color.BLACK;
		textButtonStyle2.fontColor = Color.RED;

		TextButton back = new TextButton("", textButtonStyle);
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				clickSound.play();
				// hide runs before showMainMenu, so the ad is dismissed before the menu takes
				// over.
				hide();
				callback.showMainMenu();
			}

		});

		table.add(back).expand().right().top();
	}

	public void show() {
		// scene2d moves the actor to the end of its parent's children when the index is past the
		// end, so it draws last and gets touches first.
		setZIndex(Integer.MAX_VALUE);
		setVisible(true);
		setTouchable(Touchable.enabled);
		SeroGame.adsHandler.showFullAd(true);
	}

	public void hide() {
		setTouchable(Touchable.disabled);
		SeroGame.adsHandler.showFullAd(false);
		setZIndex(0);
		setVisible(false);
	}
}
