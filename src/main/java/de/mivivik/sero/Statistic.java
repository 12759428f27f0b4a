/*
 * Keeps the player's lifetime statistics in the "sero" preferences and shows them on a slide-in
 * panel with New Game and back buttons. The counters are read from the preferences when the object
 * is built and are changed through setAll, setTutorial and reset. Each change writes all four
 * values back and flushes them. show copies the current counters into the labels before sliding
 * the panel in by one viewport width. hide slides it back and hides it a second later through
 * hideTask, which show cancels.
 */
package de.mivivik.sero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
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

public class Statistic extends Group {
	private static final String TAG = "Stats";
	Sound clickSound = Assets.manager.get("data/audio/click.mp3", Sound.class);
	Sound slideSound = Assets.manager.get("data/audio/slideMenu.mp3",
			Sound.class);
	/**
	 * Field initializers run in textual order, so prefs must stay above the counters that read
	 * from it.
	 */
	Preferences prefs = Gdx.app.getPreferences("sero");

	private int blocksDestroyed = prefs.getInteger("sero_blocks_destroyed", 0);
	private int highscore = prefs.getInteger("sero_highscore", 0);
	private float timePlayed = prefs.getFloat("sero_time_played", 0f);
	/**
	 * This value is saved with the statistics but is not shown on the panel, and it is read and
	 * set through tutorial() and setTutorial.
	 */
	private int tutorial = prefs.getInteger("tutorial", 0);

	private TextureAtlas atlas;
	private Table table;
	private Label highscoreLabel;
	private Label blocksDestroyedLabel;
	private Label timePlayedLabel;
	private Timer.Task hideTask;

	public Statistic(final GameScreen.GameScreenCallback callback) {
		table = new Table();
		atlas = Assets.manager.get("data/textures/game.atlas");
		addActor(table);

		TextureRegionDrawable button_up = new TextureRegionDrawable(
				atlas.findRegion("button_up"));
		TextureRegionDrawable button_down = new TextureRegionDrawable(
				atlas.findRegion("button_down"));
		final TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(
				button_up, button_down, null, SeroGame.font);
		textButtonStyle.fontColor = Color.BLACK;

		TextButton newGame = new TextButton("New Game", textButtonStyle);
		newGame.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
				callback.startGame();
			}
		});

		Label.LabelStyle labelStyle = new Label.LabelStyle(SeroGame.font,
				Color.BLACK);

		// These labels hold only the values loaded at construction, and show refreshes them
		// because setAll does not update the labels.
		timePlayedLabel = new Label(secondsToString(timePlayed), labelStyle);
		highscoreLabel = new Label(highscore + "", labelStyle);
		blocksDestroyedLabel = new Label(blocksDestroyed + "", labelStyle);

		Table statsTable = new Table();
		statsTable.setBackground(new TextureRegionDrawable(atlas
				.findRegion("statistics")));
		statsTable.add(new Label("Time Played", labelStyle)).left().padLeft(25);
		statsTable.row();
		statsTable.add(timePlayedLabel).left().padLeft(50);
		statsTable.row();
		statsTable.add(new Label("High Score", labelStyle)).left().padLeft(25);
		statsTable.row();
		statsTable.add(highscoreLabel).left().padLeft(50);
		statsTable.row();
		statsTable.add(new Label("Blocks Destroyed", labelStyle)).left()
				.padLeft(25);
		statsTable.row();
		statsTable.add(blocksDestroyedLabel).left().padLeft(50);

		table.add(statsTable).width(
				atlas.findRegion("statistics").getRegionWidth());
		table.row();
		table.add(newGame).pad(10);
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

	private void save() {
		prefs.putInteger("sero_blocks_destroyed", blocksDestroyed);
		prefs.putInteger("sero_highscore", highscore);
		prefs.putFloat("sero_time_played", timePlayed);
		prefs.putInteger("tutorial", tutorial);
		// flush writes the stored values to the backing storage, and until then the puts stay only
		// in memory.
		prefs.flush();
	}

	public int getBlocksDestroyed() {
		return blocksDestroyed;
	}

	public int getHighscore() {
		return highscore;
	}

	public float getTimePlayed() {
		return timePlayed;
	}

	public int tutorial() {
		return tutorial;
	}

	public void setTutorial(int value) {
		tutorial = value;
		save();
	}

	/**
	 * Blocks and time are added to the running totals, but the record changes only when the new
	 * score is higher. For example, a stored record of 120 stays after setAll(5, 90, 30f), while
	 * the block count grows by 5 and the time by 30 seconds.
	 */
	public void setAll(int blocksDestroyed, int highscore, float timePlayed) {
		this.blocksDestroyed += blocksDestroyed;
		if (highscore > this.highscore) {
			this.highscore = highscore;
		}
		this.timePlayed += timePlayed;
		save();
	}

	/**
	 * Splits the time into hours, minutes and seconds and drops the fraction. For example, 3725.9
	 * gives 1 h with 125.9 left, then 2 min and 5 sec, which yields "1 h 2 min 5 sec".
	 */
	public String secondsToString(float seconds) {
		int h = ((int) seconds) / 3600;
		float tmp = seconds - (h * 3600);
		int min = ((int) tmp) / 60;
		int sec = (int) (tmp - (min * 60));
		return "" + h + " h " + min + " min " + sec + " sec";
	}

	public void show() {
		// A hide within the last second has not finished yet; its task must not hide the panel again.
		if (hideTask != null)
			hideTask.cancel();
		blocksDestroyedLabel.setText(blocksDestroyed + "");
		highscoreLabel.setText(highscore + "");
		timePlayedLabel.setText(secondsToString(timePlayed));
		setZIndex(Integer.MAX_VALUE);
		setVisible(true);
		addAction(Actions.moveBy(-Constants.VIEWPORT_WIDTH, 0f, .8f));
		setTouchable(Touchable.enabled);
	}

	public void hide() {
		// Touch stays off during the 0.8 s slide, and the one-second delay lets the slide finish
		// before the panel is hidden.
		setTouchable(Touchable.disabled);
		addAction(Actions.moveBy(Constants.VIEWPORT_WIDTH, 0f, .8f));
		Timer.schedule(hideTask = new Timer.Task() {
			@Override
			public void run() {
				setZIndex(0);
				setVisible(false);
			}
		}, 1f);
	}

	/**
	 * Sets the three statistics to zero and saves them, while the tutorial value keeps its stored
	 * setting.
	 */
	public void reset() {
		blocksDestroyed = 0;
		highscore = 0;
		timePlayed = 0;
		save();
	}
}
