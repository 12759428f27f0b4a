/*
 * Builds a slide-in panel, as a scene2d Group around a root Table, that announces a new high score
 * and offers share and back buttons. The caller stores the score with setHighscore and then calls
 * show. show copies the score into the red label, slides the panel left by one viewport width, and
 * plays a second sound one second later. The back button runs hide, which slides the panel right
 * again and hides it, and then asks the callback for the main menu. show and hide move by opposite
 * offsets, so they must alternate to keep the panel at its two resting positions.
 */
package de.mivivik.sero;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

public class NewHighscore extends Group {
	private static final String TAG = "NewHighscore";
	/**
	 * The sounds and the atlas are fetched from Assets.manager while the object is built, so those
	 * assets must already be loaded, because AssetManager.get throws for an asset that is not.
	 */
	Sound clickSound = Assets.manager.get("data/audio/click.mp3", Sound.class);
	Sound slideSound = Assets.manager.get("data/audio/slideMenu.mp3",
			Sound.class);
	Sound newHighscoreSound = Assets.manager.get(
			"data/audio/newHighscore.mp3", Sound.class);
	private int score;

	private TextureAtlas atlas;
	private Table table;
	private Label highscoreLabel;

	public NewHighscore(final GameScreen.GameScreenCallback callback) {
		table = new Table();
		atlas = Assets.manager.get("data/textures/game.atlas");
		addActor(table);

		TextureRegionDrawable button_up = new TextureRegionDrawable(
				atlas.findRegion("button_up"));
		TextureRegionDrawable button_down = new TextureRegionDrawable(
				atlas.findRegion("button_down"));
		TextureRegionDrawable button_up_small = new TextureRegionDrawable(
				atlas.findRegion("button_up_small"));
		TextureRegionDrawable button_down_small = new TextureRegionDrawable(
				atlas.findRegion("button_down_small"));

		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(
				button_up, button_down, null, SeroGame.font);
		TextButton.TextButtonStyle textButtonStyleSmall = new TextButton.TextButtonStyle(
				button_up_small, button_down_small, null, SeroGame.font);
		textButtonStyle.fontColor = Color.BLACK;
		textButtonStyleSmall.fontColor = Color.BLACK;

		Label.LabelStyle redlabelStyle = new Label.LabelStyle(SeroGame.font,
				Color.RED);
		Label.LabelStyle blacklabelStyle = new Label.LabelStyle(SeroGame.font,
				Color.BLACK);

		// score is still 0 here, so the label shows the real value only after show runs following
		// setHighscore.
		highscoreLabel = new Label(score + "", redlabelStyle);

		Label youReached = new Label("You reached", blacklabelStyle);
		youReached.setScale(0.75f);
		Label points = new Label("points!", blacklabelStyle);
		points.setScale(0.75f);

		Table statsTable = new Table();
		statsTable.setBackground(new TextureRegionDrawable(atlas
				.findRegion("statistics")));
		statsTable.add(new Label("New High Score", blacklabelStyle)).center()
				.pad(15);
		statsTable.row();
		statsTable.add(youReached).center().padBottom(10);
		statsTable.row();
		statsTable.add(highscoreLabel).center().expand();
		statsTable.row();
		statsTable.add(points).center().padTop(10);
		statsTable.row();
		final TextButton shareButton = new TextButton("share",
				textButtonStyleSmall);
		shareButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Reads the field when the button is clicked, so it posts the score from the last
				// setHighscore call.
				SeroGame.facebookHandler.postHighscore(score);
			}
		});
		statsTable.add(shareButton).bottom().pad(15);

		// Sizing the cell to the statistics region keeps the card at the pixel size of its
		// background image.
		table.add(statsTable)
				.width(atlas.findRegion("statistics").getRegionWidth())
				.height(atlas.findRegion("statistics").getRegionHeight());
		table.row();
		TextButton back = new TextButton("back", textButtonStyle);
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				clickSound.play();
				hide();
				callback.showMainMenu();
			}
		});
		table.add(back).pad(10);
	}

	public void setHighscore(int score) {
		this.score = score;
	}

	public void show() {
		slideSound.play(.5f);
		highscoreLabel.setText(score + "");
		// Moving the panel to the end of its parent's children draws it over the other actors.
		setZIndex(Integer.MAX_VALUE);
		setVisible(true);
		addAction(Actions.moveBy(-Constants.VIEWPORT_WIDTH, 0f, .8f));
		setTouchable(Touchable.enabled);
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				newHighscoreSound.play(0.5f);
			}
		}, 1f);
	}

	public void hide() {
		// Touch is disabled first so that back cannot be pressed again while the panel is still
		// sliding out.
		setTouchable(Touchable.disabled);
		addAction(Actions.moveBy(Constants.VIEWPORT_WIDTH, 0f, .8f));
		// The one-second delay is longer than the 0.8 s slide, so the panel is made invisible and
		// sent to the bottom only after it has left the view.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				setZIndex(0);
				setVisible(false);
			}
		}, 1f);
	}
}
