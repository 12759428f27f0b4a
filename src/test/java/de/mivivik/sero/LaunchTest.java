/*
 * Checks what launching sets up. The first test covers the activity's window and ad views before
 * any surface or frame. The second covers the loaded assets, fonts, main menu and banner once
 * startApp has drawn frames until the menu has slid in.
 */
package de.mivivik.sero;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import de.mivivik.sero.standin.RenderThread;

public class LaunchTest extends GameTest {

	@Test
	public void launchHidesBothAdViewsAndTheLoadedBannerIsReady() throws Exception {
		// Launched without createSurface, so no frame has been drawn yet.
		app = RenderThread.launch(MainActivity.class);
		MainActivity activity = (MainActivity) app.activity;
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertNotNull(activity.adView);
		assertNotNull(activity.fullAdView);
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertEquals(View.GONE, activity.fullAdView.getVisibility());
		assertTrue(SeroGame.adsHandler.isAdReady());
		assertTrue(SeroGame.adsHandler.isFullAdReady());
	}

	@Test
	public void loadingHandsOverToTheGameScreenWithTheMainMenuAndBanner() throws Exception {
		startApp();
		assertTrue(Assets.manager.isLoaded("data/textures/logo.png"));
		assertTrue(Assets.manager.isLoaded("data/textures/game.atlas"));
		assertTrue(Assets.manager.isLoaded("data/audio/backgroundMusic.mp3"));
		assertNotNull(SeroGame.font);
		assertNotNull(SeroGame.smallfont);
		for (String text : new String[] { "New Game", "Statistics", "Exit" })
			assertNotNull(text, find(screen.mainMenu, TextButton.class, b -> b.getText().toString().equals(text)));
		// Once the slide ends, the menu sits at x 640, give or take 1.
		assertEquals(640, screen.mainMenu.getX(), 1);
		assertEquals(View.VISIBLE, ((MainActivity) app.activity).adView.getVisibility());
	}
}
