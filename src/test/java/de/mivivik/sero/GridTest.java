/*
 * Checks Grid's rules by calling destroy and findFirstGroup directly instead of tapping. Before
 * each test a round is started, then distinctBoard gives each of the 54 blocks its own colour, so
 * a group exists only where a test paints cells alike. Assertions read blockGrid and
 * GameScreen.score, and once the slide actions end they also read each block's posX, posY and
 * stage position.
 */
package de.mivivik.sero;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules a round rests on, on a board whose colours each test sets. */
public class GridTest extends GameTest {
	Grid grid;

	/**
	 * startRound waits until the 54 start blocks have settled, and only then does distinctBoard
	 * replace them.
	 */
	@Before
	public void board() throws Exception {
		startRound();
		distinctBoard();
		grid = screen.grid;
	}

	BlockActor cell(int column, int row) {
		return grid.blockGrid[column][row];
	}

	@Test
	public void floodFillTakesTheWholeGroupAcrossRowsAndColumnsAndNoDiagonal() {
		// Eleven cells joined only through shared edges. (15,0) touches (14,1) only at a corner,
		// and (17,8) touches none of them.
		int[][] group = { { 12, 0 }, { 12, 1 }, { 13, 1 }, { 14, 1 }, { 13, 2 }, { 14, 2 }, { 14, 3 }, { 14, 4 }, { 15, 4 }, { 16, 4 },
				{ 16, 5 } };
		BlockActor[] members = new BlockActor[group.length];
		for (int i = 0; i < group.length; i++) {
			paint(1, group[i][0], group[i][1]);
			members[i] = cell(group[i][0], group[i][1]);
		}
		paint(1, 15, 0);
		paint(1, 17, 8);
		BlockActor diagonal = cell(15, 0), apart = cell(17, 8);

		grid.destroy(cell(16, 5));

		// The score for a group of n is asserted as 5 * n * n, so 11 blocks give 605.
		assertEquals(54 - 11, cells());
		assertEquals(5 * 11 * 11, GameScreen.score);
		for (BlockActor[] column : grid.blockGrid)
			for (BlockActor block : column)
				for (BlockActor member : members)
					assertNotSame(member, block);
		assertSame(diagonal, cell(15, 0));
		assertSame(apart, cell(17, 8));
	}

	@Test
	public void gravityClosesEveryGapInAColumnKeepingTheOrder() {
		BlockActor[] before = grid.blockGrid[15].clone();
		for (int[] at : new int[][] { { 15, 1 }, { 16, 1 }, { 16, 2 }, { 16, 3 }, { 15, 3 } })
			paint(1, at[0], at[1]);

		grid.destroy(cell(15, 1));

		// Column 15 lost rows 1 and 3, so its seven survivors drop down in their old order and its
		// top two rows end empty.
		BlockActor[] expected = { before[0], before[2], before[4], before[5], before[6], before[7], before[8], null, null };
		assertArrayEquals(expected, grid.blockGrid[15]);
		// The array changes at once. posY and the drawn y are checked only after the slide actions
		// end; for example, row 6 rests at 64 + 64 * 6 = 448.
		app.framesUntil(this::settled);
		for (int row = 0; row < 7; row++) {
			assertEquals(row, cell(15, row).posY);
			assertEquals(GRID_Y + CELL * row, cell(15, row).getY(), 0.5f);
		}
	}

	@Test
	public void emptiedColumnsCloseUpTowardsTheRight() {
		BlockActor[][] before = new BlockActor[18][];
		for (int column = 12; column < 18; column++)
			before[column] = grid.blockGrid[column].clone();
		for (int column = 14; column < 16; column++)
			for (int row = 0; row < 9; row++)
				paint(1, column, row);

		// Columns 14 and 15 empty out, so columns 12 and 13 shift two places right and leave 12
		// and 13 empty, while 16 and 17 stay where they are.
		grid.destroy(cell(14, 0));

		assertEquals(0, cellsIn(12));
		assertEquals(0, cellsIn(13));
		assertArrayEquals(before[12], grid.blockGrid[14]);
		assertArrayEquals(before[13], grid.blockGrid[15]);
		assertArrayEquals(before[17], grid.blockGrid[17]);

		for (int row = 0; row < 9; row++)
			paint(2, 17, row);
		// Emptying the rightmost column pulls each column to its left one place to the right.
		grid.destroy(cell(17, 0));

		assertArrayEquals(before[16], grid.blockGrid[17]);
		assertArrayEquals(before[13], grid.blockGrid[16]);
		assertArrayEquals(before[12], grid.blockGrid[15]);
		app.framesUntil(this::settled);
		// Once the slides end, column 15's blocks rest at x = 128 + 64 * 15 = 1088.
		for (int column = 15; column < 18; column++) {
			assertEquals(column, cell(column, 0).posX);
			assertEquals(GRID_X + CELL * column, cell(column, 0).getX(), 0.5f);
		}
	}

	@Test
	public void firstGroupIsTheLeftmostPairOrBomb() {
		// With every colour distinct, no group exists, so the result is null.
		assertNull(grid.findFirstGroup());
		paint(1, 16, 8);
		paint(1, 17, 8);
		assertSame(cell(16, 8), grid.findFirstGroup());
		paint(2, 15, 6);
		paint(2, 15, 7);
		// The pair in column 15 lies to the left of the pair at row 8, so its lower cell becomes
		// the first group.
		assertSame(cell(15, 6), grid.findFirstGroup());
		put(new Bomb().new RowBomb(13, 4, BlockColor.BOMB));
		// A bomb counts as a group even when it stands alone, and it wins here by lying further
		// left.
		assertSame(cell(13, 4), grid.findFirstGroup());
	}
}
