/*
 * Shows the logo while the game's atlas, sounds and music load, then switches to the screen that
 * was active before or, on first start, to a new GameScreen. show() loads the logo and fonts at
 * once and queues the rest; render() advances the queue each frame and switches when it is empty.
 */
package de.mivivik.sero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

public class LoadingScreen implements Screen{

	private Stage stage;
	private SeroGame game;
	private Screen nextScreen;
	
	public LoadingScreen(SeroGame game) {
		this.stage = new Stage();
		this.game = game;
		// Remembers the screen active when loading began; null on first start, which makes render
		// build a GameScreen.
		this.nextScreen = game.getScreen();
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		stage.draw();
		stage.act();
		// update() loads part of the queue and returns true only once nothing is left.
		if(Assets.manager.update()) {
			if(nextScreen == null)
				nextScreen = new GameScreen(this.game);
			
			game.setScreen(this.nextScreen);
			// This screen isn't used after the switch, so its stage is freed here.
			dispose();
		}
	}

	@Override
	public void resize(int width, int height) {
		stage.setViewport(Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT, true);
	}

	@Override
	public void show() {
		
		Table table = new Table();
		table.setFillParent(true);
		Assets.manager.load("data/textures/logo.png", Texture.class);
		// Blocks until the logo alone is loaded, so it can be drawn on the first frame.
		Assets.manager.finishLoading();
		Texture logo_texture = Assets.manager.get("data/textures/logo.png");
		Image logo = new Image(logo_texture);
		logo.setScaling(Scaling.fillY);
		table.add(logo);
		
		stage.addActor(table);
		
		Assets.manager.load("data/textures/game.atlas", TextureAtlas.class);
		Assets.manager.load("data/audio/explosion.mp3", Sound.class);
		Assets.manager.load("data/audio/glass.mp3", Sound.class);
		Assets.manager.load("data/audio/slide.mp3", Sound.class);
		Assets.manager.load("data/audio/slideMenu.mp3", Sound.class);
		Assets.manager.load("data/audio/click.mp3", Sound.class);
		Assets.manager.load("data/audio/gameover.mp3", Sound.class);
		Assets.manager.load("data/audio/levelUp.mp3", Sound.class);
		Assets.manager.load("data/audio/newHighscore.mp3", Sound.class);
		Assets.manager.load("data/audio/backgroundMusic.mp3", Music.class);
		
		FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("data/fonts/BebasNeue.otf"));
		// Generated synchronously into static fields that the menu's buttons read, at sizes 48 and
		// 36.
		SeroGame.font = fontGenerator.generateFont(48);
		SeroGame.smallfont = fontGenerator.generateFont(36);
		fontGenerator.dispose();
		
		Gdx.gl.glClearColor(28/255f, 29/255f, 36/255f, 255/255f);				
	}
	

	@Override
	public void hide() {}
	@Override
	public void pause() {}
	@Override
	public void resume() {}
	@Override
	public void dispose() {
		stage.dispose();
	}

}
