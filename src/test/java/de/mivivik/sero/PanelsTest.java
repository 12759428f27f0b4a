/*
 * Drives the panels around a round, and the app's lifecycle, through taps, back keys and stored
 * preferences. It covers the new-high-score panel with its share intent, the ad screen,
 * statistics, pause, the tutorial pointer, resuming through loading, and AdsHandler's handoff to
 * the UI thread. Preferences are seeded before launch, and several tests end by checking the way
 * back to the main menu with its banner showing.
 */
package de.mivivik.sero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.mivivik.sero.standin.RenderThread;

public class PanelsTest extends GameTest {

	MainActivity activity() {
		return (MainActivity) app.activity;
	}

	/**
	 * Shown means visible up the whole parent chain. The banner is expected to be visible again
	 * once the menu stops sliding.
	 */
	void backOnTheMainMenu() {
		app.framesUntil(() -> shown(screen.mainMenu) && screen.mainMenu.getActions().size == 0);
		assertEquals(View.VISIBLE, activity().adView.getVisibility());
	}

	@Test
	public void newHighScorePanelSharesTheScoreAndGoesBack() throws Exception {
		startRound();
		distinctBoard();
		// A pair of colour 1 scores 5 * 2 * 2 = 20 with no high score stored, so the
		// new-high-score panel follows game over.
		paint(1, 17, 0);
		paint(1, 17, 1);
		tapCell(17, 0);
		pushUntilGameOver();
		app.framesUntil(() -> shown(screen.newHighscore));
		assertNotNull(find(screen.newHighscore, Label.class, label -> label.getText().toString().equals("20")));

		press(screen.newHighscore, "share");
		// Robolectric records the intent the activity started: a chooser wrapping an ACTION_SEND
		// whose text carries the score.
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("20 points"));

		press(screen.newHighscore, "back");
		backOnTheMainMenu();
		// The panel's hiding is waited for with frames rather than asserted at once.
		app.framesUntil(() -> !shown(screen.newHighscore));
	}

	@Test
	public void adScreenShowsTheFullAdUntilItIsClosed() throws Exception {
		// A stored 1000 is out of reach for a round with no taps, so game over leads to the ad
		// screen and not the new-high-score panel.
		prefs().edit().putInt("sero_highscore", 1000).commit();
		startRound();
		pushUntilGameOver();
		app.framesUntil(() -> shown(screen.adScreen));
		assertEquals(View.VISIBLE, activity().fullAdView.getVisibility());

		// The ad screen's button has empty text. One tap hides both the panel and the full ad view
		// within the tap's frames.
		press(screen.adScreen, "");
		assertFalse(shown(screen.adScreen));
		assertEquals(View.GONE, activity().fullAdView.getVisibility());
		backOnTheMainMenu();
	}

	@Test
	public void statisticsShowTheStoredTotalsAndLeadBackOrIntoANewGame() throws Exception {
		prefs().edit().putFloat("sero_time_played", 3725.7f).putInt("sero_highscore", 1234).putInt("sero_blocks_destroyed", 56).commit();
		startApp();
		press(screen.mainMenu, "Statistics");
		app.framesUntil(() -> shown(screen.stats) && screen.stats.getActions().size == 0);
		// 3725.7 s is 3600 + 120 + 5 with the fraction dropped.
		assertTrue(shows("1 h 2 min 5 sec"));
		assertTrue(shows("1234"));
		assertTrue(shows("56"));

		// Back is pressed only once the menu is out of view, so the check after it sees the menu
		// return.
		app.framesUntil(() -> !shown(screen.mainMenu));
		press(screen.stats, "back");
		backOnTheMainMenu();
		app.framesUntil(() -> !shown(screen.stats));
		press(screen.mainMenu, "Statistics");
		// The statistics panel's own New Game starts a round, filling 54 cells, and hides the
		// panel.
		press(screen.stats, "New Game");
		app.framesUntil(() -> cells() == 54);
		assertFalse(shown(screen.stats));
	}

	@Test
	public void backPausesATouchResumesAndBackWhilePausedQuits() throws Exception {
		startApp();
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.paused);
		assertNotNull(screen.pauseTable.getStage());
		assertEquals(View.GONE, activity().adView.getVisibility());
		assertEquals(View.GONE, activity().fullAdView.getVisibility());

		// A touch at screen point (640, 700), with y measured from the top, resumes the game and
		// brings the banner back.
		app.tap(640, 700);
		assertFalse(screen.paused);
		assertNull(screen.pauseTable.getStage());
		assertEquals(View.VISIBLE, activity().adView.getVisibility());

		// The first back only pauses again; the second, pressed while paused, finishes the
		// activity.
		app.key(KeyEvent.KEYCODE_BACK);
		assertFalse(app.activity.isFinishing());
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void exitOnTheMainMenuQuits() throws Exception {
		startApp();
		press(screen.mainMenu, "Exit");
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void tutorialPointsAtTheFirstGroupThenAtTheAssemblyLineWhenNoGroupIsLeft() throws Exception {
		startRound();
		distinctBoard();
		// A pair in column 15 sits on an otherwise distinct board. After one frame the pointer
		// stands at that column's x, 128 + 64 * 15 = 1088.
		paint(1, 15, 6);
		paint(1, 15, 7);
		app.frame();
		assertTrue(screen.pointer.isVisible());
		assertEquals(GRID_X + CELL * 15, screen.pointer.getX(), 0.5f);

		// Once the stored tutorial step reaches 1, the pointer is hidden. A board with no group
		// left then shows it again, turned to -135 degrees.
		app.framesUntil(() -> prefs().getInt("tutorial", 0) == 1);
		app.frame();
		assertFalse(screen.pointer.isVisible());
		distinctBoard();
		app.frame();
		assertTrue(screen.pointer.isVisible());
		assertEquals(-135, screen.pointer.getRotation(), 0);
	}

	@Test
	public void resumeGoesBackToLoadingOnlyWhileAssetsAreQueuedAndDisposeClearsThem() throws Exception {
		startApp();
		BitmapFont font = SeroGame.font;
		app.pause();
		// Nothing is queued, so resume skips loading and keeps the same font object.
		app.resume();
		assertSame(font, SeroGame.font);

		// The loading screen makes the fonts anew when it shows, and hands back to the screen it found.
		app.pause();
		// Queuing an asset while paused makes resume go through the loading screen.
		Assets.manager.load("data/textures/logo.png", Texture.class);
		app.resume();
		assertNotSame(font, SeroGame.font);
		assertEquals(0, Assets.manager.getQueuedAssets());
		assertSame(screen, game.getScreen());

		app.finish();
		// Cleared so that closeApp does not finish the app a second time. finish disposes the
		// game, which is expected to leave no asset loaded.
		app = null;
		assertEquals(0, Assets.manager.getLoadedAssets());
	}

	@Test
	public void statisticsAddUpAndKeepTheLargerHighScore() throws Exception {
		prefs().edit().putInt("sero_blocks_destroyed", 10).putInt("sero_highscore", 500).putFloat("sero_time_played", 60f).commit();
		startApp();
		screen.stats.setAll(5, 300, 12.5f);
		// The totals add up: 10 + 5 blocks and 60 + 12.5 s. A high score of 300 does not replace
		// the stored 500, but 900 later does.
		assertEquals(15, prefs().getInt("sero_blocks_destroyed", 0));
		assertEquals(500, prefs().getInt("sero_highscore", 0));
		assertEquals(72.5f, prefs().getFloat("sero_time_played", 0), 1e-4);
		screen.stats.setAll(0, 900, 0f);
		assertEquals(900, screen.stats.getHighscore());

		assertEquals("1 h 2 min 5 sec", screen.stats.secondsToString(3725.7f));
		// Seconds are truncated, so 59.9 shows as 59 sec.
		assertEquals("0 h 0 min 59 sec", screen.stats.secondsToString(59.9f));
		assertEquals("2 h 0 min 0 sec", screen.stats.secondsToString(7200f));
	}

	@Test
	public void adsHandlerChangesEachAdViewOnTheUiThread() throws Exception {
		app = RenderThread.launch(MainActivity.class);
		AdsHandler ads = SeroGame.adsHandler;
		Thread gameThread = new Thread(() -> {
			ads.showAds(true);
			ads.showFullAd(true);
		});
		gameThread.start();
		gameThread.join();
		// The thread has been joined, yet the view is still gone. The change is posted to the main
		// looper and applies only when that looper idles.
		assertEquals(View.GONE, activity().adView.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity().adView.getVisibility());
		assertEquals(View.VISIBLE, activity().fullAdView.getVisibility());

		ads.showAds(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity().adView.getVisibility());
		assertEquals(View.VISIBLE, activity().fullAdView.getVisibility());
		ads.showFullAd(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity().fullAdView.getVisibility());
		// The full ad's size equals AdSize.IAB_MRECT's 300 by 250.
		assertEquals(300, ads.getFullAdWidth(), 0);
		assertEquals(250, ads.getFullAdHeight(), 0);
	}
}
