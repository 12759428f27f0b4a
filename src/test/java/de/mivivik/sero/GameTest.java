package de.mivivik.sero;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import de.mivivik.sero.standin.RenderThread;

/** The app run as on a device: launched, its screens reached and played through taps on the game view. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/** The grid's first column and first row sit at these stage coordinates; a cell is 64 wide. */
	static final int GRID_X = 128, GRID_Y = 64, CELL = 64;

	RenderThread app;
	SeroGame game;
	GameScreen screen;

	@After
	public void closeApp() throws Exception {
		// Only tests that launched have an app to close; a test that finished its app itself sets
		// it to null so it is not finished twice.
		if (app != null)
			app.finish();
	}

	/** Launches the app and waits until the main menu has slid in. */
	void startApp() throws Exception {
		app = RenderThread.launch(MainActivity.class);
		// Frames draw only once the surface exists, with its GL set up and its 1280x720 size
		// given.
		app.createSurface();
		game = (SeroGame) app.activity.getApplicationListener();
		app.framesUntil(() -> game.getScreen() instanceof GameScreen);
		screen = (GameScreen) game.getScreen();
		// A press before the slide has ended would land where the button was, not where it ends
		// up.
		app.framesUntil(() -> screen.mainMenu.getActions().size == 0);
	}

	/** "New Game" on the main menu, then until the six start columns have slid into place. */
	void startRound() throws Exception {
		startApp();
		press(screen.mainMenu, "New Game");
		// 54 is six columns of nine rows. Waiting for the blocks to settle makes each actor stand
		// at its cell before a tap.
		app.framesUntil(() -> cells() == 54 && settled());
	}

	/**
	 * True when no block in the grid still runs an action, which includes an empty grid.
	 */
	boolean settled() {
		for (BlockActor[] column : screen.grid.blockGrid)
			for (BlockActor block : column)
				if (block != null && block.getActions().size > 0)
					return false;
		return true;
	}

	int cells() {
		int count = 0;
		for (int column = 0; column < screen.grid.blockGrid.length; column++)
			count += cellsIn(column);
		return count;
	}

	int cellsIn(int column) {
		int count = 0;
		for (BlockActor block : screen.grid.blockGrid[column])
			if (block != null)
				count++;
		return count;
	}

	/** Replaces the board by the six start columns (12 to 17) full of blocks that each have a colour of their own. */
	void distinctBoard() {
		Grid grid = screen.grid;
		for (int c = 0; c < grid.blockGrid.length; c++)
			for (int r = 0; r < grid.blockGrid[c].length; r++) {
				// The old actor leaves the stage, so it is neither drawn nor hit by a tap.
				if (grid.blockGrid[c][r] != null)
					grid.blockGrid[c][r].remove();
				grid.blockGrid[c][r] = null;
			}
		for (int c = 12; c < 18; c++)
			for (int r = 0; r < 9; r++) {
				Block block = new Block(c, r, 4);
				// Each cell gets its own value, for example (12, 0) gives 208 and (17, 8) gives
				// 261. No neighbours match, so there is no group until a test paints one; the
				// painted colours 1, 2 and 7 lie below that range.
				block.color = 100 + c * 9 + r;
				put(block);
			}
	}

	/** Sets a cell as pushNewLine does, at the place its column and row stand for. */
	void put(BlockActor block) {
		Grid grid = screen.grid;
		// Replacing a cell first takes the actor it held off the stage.
		if (grid.blockGrid[block.posX][block.posY] != null)
			grid.blockGrid[block.posX][block.posY].remove();
		// For example, column 15, row 2 stands at (1088, 192).
		block.setPosition(GRID_X + CELL * block.posX, GRID_Y + CELL * block.posY);
		block.setTouchable(Touchable.enabled);
		grid.addActor(block);
		grid.blockGrid[block.posX][block.posY] = block;
	}

	void paint(int color, int column, int row) {
		// The cell must hold a block; only its colour changes.
		screen.grid.blockGrid[column][row].color = color;
	}

	void tapCell(int column, int row) {
		app.tap(screen.grid.blockGrid[column][row]);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sero", Context.MODE_PRIVATE);
	}

	AnimatedActor assemblyLine() {
		return find(screen.stage.getRoot(), AnimatedActor.class, line -> true);
	}

	/** Taps the assembly line until a block reaches column 0 and the round ends. */
	void pushUntilGameOver() {
		// The music stops at game over, which ends the loop. The cap of 20 taps keeps a round that
		// never ends from looping forever.
		for (int i = 0; i < 20 && screen.backgroundMusic.isPlaying(); i++)
			app.tap(assemblyLine());
	}

	/** Waits until the panel has stopped sliding, then taps its button with that text. */
	void press(Group panel, String text) {
		app.framesUntil(() -> panel.getActions().size == 0);
		app.tap(find(panel, TextButton.class, button -> button.getText().toString().equals(text)));
	}

	boolean shows(String text) {
		return find(screen.stage.getRoot(), Label.class, label -> shown(label) && label.getText().toString().equals(text)) != null;
	}

	static boolean shown(Actor actor) {
		// An actor counts as shown only if it and every ancestor are visible, so a hidden panel
		// hides its labels.
		for (; actor != null; actor = actor.getParent())
			if (!actor.isVisible())
				return false;
		return true;
	}

	@SuppressWarnings("unchecked")
	static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
		for (Actor child : group.getChildren()) {
			if (type.isInstance(child) && test.test((T) child))
				return (T) child;
			if (child instanceof Group) {
				T found = find((Group) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
