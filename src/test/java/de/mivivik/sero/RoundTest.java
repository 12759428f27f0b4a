/*
 * Plays rounds through taps on the game view. It covers the delayed start, clearing groups and
 * bombs with their scores, the assembly line's pushes up to game over, raising the level, and what
 * game over stores and shows next. Most tests begin from startRound and distinctBoard, then paint
 * the cells that should form a group.
 */
package de.mivivik.sero;

import static org.junit.Assert.*;

import org.junit.Test;

import android.view.View;

public class RoundTest extends GameTest {

	/**
	 * Matches the bar whose label begins with "level" in any case, since the label reads LEVEL 2
	 * and the like.
	 */
	ProgressBar levelBar() {
		return find(screen.stage.getRoot(), ProgressBar.class, bar -> bar.label.getText().toString().toLowerCase().startsWith("level"));
	}

	@Test
	public void newGameStartsTheRoundAfterOneSecond() throws Exception {
		startApp();
		press(screen.mainMenu, "New Game");
		// Half a second after New Game the board is still empty; the columns arrive later.
		app.frames(0.5f);
		assertEquals(0, cells());
		app.framesUntil(() -> cells() == 54);
		for (int column = 12; column < 18; column++)
			assertEquals(9, cellsIn(column));
		// During a round the banner is hidden and the music plays.
		assertEquals(View.GONE, ((MainActivity) app.activity).adView.getVisibility());
		assertTrue(screen.backgroundMusic.isPlaying());
	}

	@Test
	public void tappingAGroupClearsExactlyItAndALoneBlockNothing() throws Exception {
		startRound();
		distinctBoard();
		// (14,0) and (14,1) share a column and (15,1) sits beside (14,1), so all three go. Column
		// 14 keeps 7 blocks and column 15 keeps 8.
		paint(1, 14, 0);
		paint(1, 14, 1);
		paint(1, 15, 1);
		tapCell(15, 1);
		assertEquals(51, cells());
		assertEquals(7, cellsIn(14));
		assertEquals(8, cellsIn(15));
		// Three blocks score 5 * 3 * 3 = 45, and the level bar fills 3 of a quota of 30.
		assertTrue(shows("45"));
		assertEquals(3 / 30f, levelBar().value, 1e-6);

		paint(2, 16, 0);
		paint(2, 17, 0);
		tapCell(16, 0);
		// The pair's gain of 20 shows beside the new total of 65.
		assertTrue(shows("20"));
		assertTrue(shows("65"));

		// A lone block of its own colour clears nothing, so the count stays at 49 and the score at
		// 65.
		tapCell(12, 4);
		assertEquals(49, cells());
		assertEquals(65, GameScreen.score);
	}

	@Test
	public void eachBombKindClearsItsAreaAndScores() throws Exception {
		startRound();
		Bomb bombs = new Bomb();
		distinctBoard();
		put(bombs.new CircleBomb(14, 4, BlockColor.BOMB));
		tapCell(14, 4);
		// The circle bomb clears rows 3 to 5 of columns 13 to 15, nine blocks scoring 405.
		assertArrayEquals(new int[] { 9, 6, 6, 6, 9, 9 }, columns());
		assertEquals(5 * 9 * 9, GameScreen.score);

		distinctBoard();
		put(bombs.new RowBomb(15, 2, BlockColor.BOMB));
		tapCell(15, 2);
		// The row bomb clears row 2 across all six columns, scoring 5 * 6 * 6 = 180 for 585 in
		// all.
		assertArrayEquals(new int[] { 8, 8, 8, 8, 8, 8 }, columns());
		assertEquals(405 + 5 * 6 * 6, GameScreen.score);

		distinctBoard();
		put(bombs.new ColumnBomb(13, 5, BlockColor.BOMB));
		tapCell(13, 5);
		// The column bomb empties column 13, then column 12 shifts right into it, leaving column
		// 12 empty; the score reaches 990 in all.
		assertArrayEquals(new int[] { 0, 9, 9, 9, 9, 9 }, columns());
		assertEquals(585 + 5 * 9 * 9, GameScreen.score);
	}

	int[] columns() {
		int[] counts = new int[6];
		for (int i = 0; i < 6; i++)
			counts[i] = cellsIn(12 + i);
		return counts;
	}

	@Test
	public void theAssemblyLinePushesOnlyDuringARoundUntilAColumnReachesTheLeftEdge() throws Exception {
		startApp();
		app.tap(assemblyLine());
		assertEquals(0, cells());
		press(screen.mainMenu, "New Game");
		app.framesUntil(() -> cells() == 54);
		app.tap(assemblyLine());
		// One tap pushes a full column of 9 into column 11, to the left of the start columns.
		assertEquals(63, cells());
		assertEquals(9, cellsIn(11));
		// With pushTiming cut to 0.3, the board reaches 72 cells without another tap.
		screen.pushTiming = 0.3f;
		app.framesUntil(() -> cells() == 72);
		pushUntilGameOver();
		assertFalse(screen.backgroundMusic.isPlaying());
		// Game over stops the music with column 0 full. A tap afterwards leaves the count at the
		// full 18 columns of 9.
		assertEquals(9, cellsIn(0));
		app.tap(assemblyLine());
		assertEquals(18 * 9, cells());
	}

	@Test
	public void clearingTheLevelsQuotaRaisesTheLevel() throws Exception {
		startRound();
		distinctBoard();
		for (int column = 12; column < 16; column++)
			for (int row = 0; row < 9; row++)
				paint(7, column, row);
		tapCell(12, 0);
		// Clearing 36 blocks meets the first quota of 30. currentLevel becomes 1 and shows as
		// LEVEL 2, and the board is back to 54 cells. pushTiming becomes 8 * 0.93, the quota
		// becomes 40 and the number of colours becomes 4.
		assertEquals(1, screen.currentLevel);
		assertEquals(54, cells());
		assertTrue(shows("LEVEL 2"));
		assertEquals(8 * 0.93f, screen.pushTiming, 1e-4);
		assertEquals(40, screen.blocksToNextLevel);
		assertEquals(4, screen.grid.numberOfColors);

		// Runs for levels 3 and 7. The counter is set two blocks short of the quota, so clearing
		// one pair raises the level, giving 5 colours after level 3 and 6 after level 7.
		for (int level = 3; level <= 7; level += 4) {
			// The previous level-up's slides end before the board is replaced.
			app.framesUntil(this::settled);
			distinctBoard();
			paint(7, 12, 0);
			paint(7, 12, 1);
			screen.currentLevel = level;
			screen.blocksDestroyed = screen.blocksToNextLevel - 2;
			tapCell(12, 0);
			assertEquals(level + 1, screen.currentLevel);
			assertEquals(level == 3 ? 5 : 6, screen.grid.numberOfColors);
		}
	}

	@Test
	public void gameOverSavesTheStatisticsAndShowsWhatComesNext() throws Exception {
		prefs().edit().putInt("sero_highscore", 40).putInt("sero_blocks_destroyed", 100).putFloat("sero_time_played", 50f).commit();
		startRound();
		distinctBoard();
		paint(1, 17, 0);
		paint(1, 17, 1);
		paint(1, 17, 2);
		// Three blocks score 45, beating the stored 40, and the totals grow to 103 blocks and more
		// than 50 s.
		tapCell(17, 0);
		pushUntilGameOver();
		assertEquals(45, prefs().getInt("sero_highscore", 0));
		assertEquals(103, prefs().getInt("sero_blocks_destroyed", 0));
		assertTrue(prefs().getFloat("sero_time_played", 0) > 50f);
		app.framesUntil(() -> shown(screen.newHighscore));
		press(screen.newHighscore, "back");

		// A lower score keeps the stored one; the full ad follows when it is ready, else the main menu.
		press(screen.mainMenu, "New Game");
		app.framesUntil(() -> screen.backgroundMusic.isPlaying() && settled());
		pushUntilGameOver();
		app.framesUntil(() -> shown(screen.adScreen));
		// A round with no taps scores 0, so the stored 45 stays and the ad screen shows instead of
		// the high-score panel.
		assertEquals(45, prefs().getInt("sero_highscore", 0));
		assertFalse(shown(screen.newHighscore));

		((AndroidAdsHandler) SeroGame.adsHandler).setFullAdReady(false);
		// Closes the ad screen, with the full ad now marked not ready for the next game over.
		press(screen.adScreen, "");
		press(screen.mainMenu, "New Game");
		app.framesUntil(() -> screen.backgroundMusic.isPlaying() && settled());
		pushUntilGameOver();
		// After 1.2 s of frames the ad screen has still not shown, but the main menu has.
		app.frames(1.2f);
		assertFalse(shown(screen.adScreen));
		assertTrue(shown(screen.mainMenu));
	}
}
