/*
 * Menu panel with a title and New Game, Statistics and Exit buttons that slides in and out across
 * the screen. show() and hide() move it by the viewport width relative to where it is, so calls
 * must alternate. hide() also schedules a task that sends the panel to the back and hides it after
 * the slide, and show() cancels that task.
 */
package de.mivivik.sero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

public class MainMenu extends Group {

	/**
	 * Fetched at construction, so the click and slide sounds and the atlas must already be loaded.
	 */
	Sound clickSound = Assets.manager.get("data/audio/click.mp3", Sound.class);
	Sound slideSound = Assets.manager.get("data/audio/slideMenu.mp3", Sound.class);
	TextureAtlas atlas = Assets.manager.get("data/textures/game.atlas");
	
	Table table;
	private Timer.Task hideTask;
	
	public MainMenu(final GameScreen.GameScreenCallback callback) {
		
		TextureRegion titleRegion = atlas.findRegion("title");
		Image title = new Image(titleRegion);
		
		final TextureRegionDrawable button_up = new TextureRegionDrawable(atlas.findRegion("button_up"));
		final TextureRegionDrawable button_down = new TextureRegionDrawable(atlas.findRegion("button_down"));
		// No checked drawable; the static font made during loading must exist before this runs.
		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(button_up,button_down, null, SeroGame.font);
		
		textButtonStyle.fontColor = Color.BLACK;
		
		TextButton newGame = new TextButton("New Game", textButtonStyle);
		newGame.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				clickSound.play();
				// Hiding first disables touch, so the button can't fire again during the slide.
				hide();
				callback.startGame();
			}
		});
		
		TextButton statistics = new TextButton("Statistics", textButtonStyle);
		statistics.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				clickSound.play();
				hide();
				callback.showStats();
			}
		});
		
		TextButton exit = new TextButton("Exit", textButtonStyle);
		exit.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Gdx.app.exit();
			}
		});
		
		table = new Table();
		// Title keeps its region's pixel size.
		table.add(title).size(titleRegion.getRegionWidth(), titleRegion.getRegionHeight()).padBottom(20);
		table.row();
		table.add(newGame).pad(25);
		table.row();
		table.add(statistics).pad(25);
		table.row();
		table.add(exit).pad(25);
		
		addActor(table);
	}	
	
	public void show() {
		slideSound.play(0.5f);
		// A hide within the last second has not finished yet; its task must not hide the menu again.
		if (hideTask != null)
			hideTask.cancel();
		// Drawn above the other actors of its parent while shown.
		setZIndex(Integer.MAX_VALUE);
		setVisible(true);
		setTouchable(Touchable.enabled);
		addAction(Actions.moveBy(-Constants.VIEWPORT_WIDTH, 0, 0.8f));
	}
	
	public void hide() {
		slideSound.play(0.5f);
		// Touch goes off at once, while the menu is still on screen.
		setTouchable(Touchable.disabled);
		addAction(Actions.moveBy(Constants.VIEWPORT_WIDTH, 0, 0.8f));	
		// Fires 1 second after the 0.8-second slide began, so the menu is already off screen when
		// it turns invisible; the stored task lets show() cancel it.
		Timer.schedule(hideTask = new Timer.Task() {
			
			@Override
			public void run() {
				setZIndex(0);
				setVisible(false);	
			}
		}, 1.0f);
	}
}
