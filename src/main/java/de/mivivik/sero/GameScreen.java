/*
 * Runs the game screen of a block-clearing game on one scene2d Stage that holds the menus, a top
 * bar with two progress bars and the score, an assembly line, and a grid that joins the stage when
 * a game starts. While a game runs and is not paused, render advances a push timer and asks the
 * grid for a new line each time the timer passes pushTiming. Instances of the inner
 * GameScreenCallback are given to the menus and the grid, and they call back into this screen's
 * fields to score, level up, start a game and end it. The BACK key pauses the game, and the next
 * touch resumes it.
 */
package de.mivivik.sero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;

public class GameScreen implements Screen {
    private static final String TAG = "GAME SCREEN";
    /**
     * The only stage; it gets all input (see the constructor) and holds every actor, overlays
     * included.
     */
    Stage stage = new Stage();

    int currentLevel = 0;
    int blocksDestroyed = 0;
    /**
     * Starts at 30 per level and is recomputed at each level-up as 30 + level * 10, so level 1
     * needs 40 and level 2 needs 50.
     */
    int blocksToNextLevel = 30;
    float blocksToNextLevelIncreaseMultiplyer = 10f;
    /**
     * Seconds between automatic pushes, multiplied by 0.93 each level with a floor of 0.5: 8, then
     * 7.44, then about 6.92.
     */
    float pushTiming = 8f;
    float pushTimingIncrease = 0.93f;
    int baseNumberOfColors = 4;
    int numberOfColors = 4;
    /**
     * Levels at which the grid gets one more color than the base 4, so 5 colors from level 4 on
     * and 6 from level 8 on.
     */
    private int[] nextColorAtLevel = {4, 8};
    /**
     * Set true only at the end of the delayed start task and false in gameOver; it gates the push
     * timer, the tutorial pointer and manual pushes.
     */
    private boolean startGame = false;
    float pushTimer;
    /**
     * Static, so it is shared by every GameScreen instance; reset clears it at the start of each
     * game.
     */
    static int score = 0;

    /**
     * Unlike blocksDestroyed, these two counters keep growing across levels and are passed to the
     * statistics screen when the game ends.
     */
    int statsBlocksDestroyed = 0;
    float statsTimePlayed = 0f;

    SeroGame game;
    TextureAtlas atlas;

    // screens
    MainMenu mainMenu;
    Statistic stats;
    NewHighscore newHighscore;
    AdScreen adScreen;

    // actors
    private AnimatedActor assemblyLine;
    Image pointer;
    private ProgressBar blocksDestroyedProgessBar;
    private ProgressBar pushTimerProgressBar;
    private Label scoreLabel;
    Grid grid;

    // sounds and music
    Music backgroundMusic;
    Sound gameoverSound;
    Sound levelUpSound;

    Table pauseTable;
    Image pauseFill;
    private Table interfaceTable;

    boolean paused = false;

    public GameScreen(SeroGame game) {

        this.game = game;
        // Catching BACK sends the key to the stage listener below instead of letting the platform
        // close the app.
        Gdx.input.setCatchBackKey(true);

        atlas = Assets.manager.get("data/textures/game.atlas");

        backgroundMusic = Assets.manager.get("data/audio/backgroundMusic.mp3", Music.class);
        gameoverSound = Assets.manager.get("data/audio/gameover.mp3", Sound.class);
        levelUpSound = Assets.manager.get("data/audio/levelUp.mp3", Sound.class);

        Gdx.input.setInputProcessor(stage);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                boolean handled = true;
                if (keycode == Input.Keys.BACK) {
                    // A second BACK while already paused exits the app.
                    if (paused) {
                        Gdx.app.exit();
                    } else {
                        // Stops the stage's children from taking touches while the overlay is up,
                        // so the next touch reaches the touchDown handler below.
                        stage.getRoot().setTouchable(Touchable.disabled);
                        paused = true;

                        // The dark fill is added before the text so the text draws over it, and
                        // both are added last so they cover everything else.
                        pauseFill.setZIndex(Integer.MAX_VALUE);
                        stage.addActor(pauseFill);
                        pauseTable.setZIndex(Integer.MAX_VALUE);
                        stage.addActor(pauseTable);
                        SeroGame.adsHandler.showAds(false);
                        SeroGame.adsHandler.showFullAd(false);
                    }
                } else {
                    handled = super.keyDown(event, keycode);
                }
                return handled;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean handled = true;
                if (paused) {
                    stage.getRoot().setTouchable(Touchable.childrenOnly);
                    paused = false;
                    pauseTable.remove();
                    pauseFill.remove();
                    // Brings back whichever ad the visible screen had before the pause hid all
                    // ads.
                    if (adScreen.isVisible()) {
                        SeroGame.adsHandler.showFullAd(true);
                    }
                    if (mainMenu.isVisible()) {
                        SeroGame.adsHandler.showAds(true);
                    }
                } else {
                    handled = super.touchDown(event, x, y, pointer, button);
                }
                return handled;
            }
        });

        mainMenu = new MainMenu(new GameScreenCallback());
        // The menus start off to the right of the 1280-wide view, so their show methods can move
        // them into view.
        mainMenu.setPosition(1920, 360);
        stage.addActor(mainMenu);

        // The other screens start hidden and off to the right; each is made visible and moved in
        // by its own show call.
        stats = new Statistic(new GameScreenCallback());
        stats.setPosition(1920, 360);
        stage.addActor(stats);
        stats.setVisible(false);

        newHighscore = new NewHighscore(new GameScreenCallback());
        newHighscore.setPosition(1920, 360);
        stage.addActor(newHighscore);
        newHighscore.setVisible(false);

        adScreen = new AdScreen(new GameScreenCallback());
        // The ad screen covers the whole view; resize keeps its size equal to the stage size.
        adScreen.setPosition(0, 0);
        stage.addActor(adScreen);
        adScreen.setVisible(false);

        pointer = new Image(new TextureRegionDrawable(atlas.findRegion("pointer")));
        // With the origin at its center, the pulsing scale in showPointerAt grows and shrinks
        // around the middle of the image.
        pointer.setOrigin(pointer.getImageWidth() / 2, pointer.getImageHeight() / 2);
        stage.addActor(pointer);
        pointer.setVisible(false);
        // Touches pass through the hint pointer so it never blocks a tap on the block under it.
        pointer.setTouchable(Touchable.disabled);

        // Has to run after mainMenu exists, because createGameInterface calls mainMenu.show().
        createGameInterface();

        SeroGame.adsHandler.showAds(true);

        // The pause overlay is only built here; the BACK handler adds it to the stage and the
        // resume touch removes it.
        pauseTable = new Table();
        pauseTable.setFillParent(true);
        Label.LabelStyle labelStyle = new Label.LabelStyle(SeroGame.font, Color.WHITE);
        Label pauseLabel = new Label("paused", labelStyle);
        pauseLabel.setFontScale(2);
        pauseTable.add(pauseLabel);
        pauseTable.row();
        Label pauseLabel2 = new Label("touch to resume", labelStyle);
        pauseTable.add(pauseLabel2);
        pauseFill = new Image(new TextureRegionDrawable(atlas.findRegion("empty_block")));
        pauseFill.setColor(0f, 0f, 0f, 0.8f);
        pauseFill.setSize(Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT);
        pauseFill.setScaling(Scaling.fill);
    }

    /**
     * Puts the per-game values back to their starting values, including the grid's color count,
     * and runs from the start task just before the grid is cleared.
     */
    private void reset() {
        currentLevel = 0;
        blocksDestroyed = 0;
        blocksToNextLevel = 30;
        pushTiming = 8;
        numberOfColors = baseNumberOfColors;
        grid.numberOfColors = numberOfColors;

        score = 0;

        blocksDestroyedProgessBar.setValue(0);
        blocksDestroyedProgessBar.setLabelText("level 1");
        pushTimerProgressBar.setValue(0);
        pushTimer = 0;
        scoreLabel.setText("0");

        statsBlocksDestroyed = 0;
        statsTimePlayed = 0f;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0.9f, 0.3f, 0.9f, 1);
        if (startGame && !paused) {
            // The timer counts up from 0, and the grid gets a new line on the first frame where it
            // exceeds pushTiming, about 8 seconds into level 0.
            pushTimer += delta;
            statsTimePlayed += delta;
            if (pushTimer > pushTiming) {
                grid.newLine();
                assemblyLine.animate(0.5f);
                pushTimer = 0;
            }
            // Shows elapsed time as a fraction of the push interval, from 0 to 1.
            pushTimerProgressBar.setValue(pushTimer / pushTiming);
            // Tutorial stage 0 points at the first group found; any later stage points down at the
            // assembly line, only while the grid has no group, and hides the pointer otherwise.
            if (stats.tutorial() == 0) {
                BlockActor firstGroup = grid.findFirstGroup();
                if (firstGroup != null) {
                    showPointerAt(firstGroup.getX(), firstGroup.getY());
                }
            } else {
                if (grid.findFirstGroup() == null) {
                    pointer.setRotation(-135);
                    showPointerAt(assemblyLine.getX() + assemblyLine.getWidth() / 2, pointer.getImageHeight() * 2);
                } else {
                    pointer.setRotation(0);
                    pointer.setVisible(false);
                }
            }
        }

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            Gdx.app.error(TAG, "back button pressed.");
        }

        stage.draw();
        if (!paused) {
            stage.act();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the fixed virtual size with its aspect ratio and stretches the overlays to the
        // stage's resulting size.
        stage.setViewport(Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT, true);
        pauseFill.setSize(stage.getWidth(), stage.getHeight());
        adScreen.setSize(stage.getWidth(), stage.getHeight());
    }

    @Override
    public void show() {

    }

    /**
     * Builds a two-row table: progress bar, score and push bar along the top, and the assembly
     * line spanning all three columns at the bottom right.
     */
    private void createGameInterface() {
        interfaceTable = new Table();
        interfaceTable.setZIndex(0);
        interfaceTable.setBackground(new TextureRegionDrawable(atlas.findRegion("background")));
        blocksDestroyedProgessBar = new ProgressBar(0, 1, 0.01f, atlas.findRegion("slider_background"), atlas.findRegion("slider_fill_green"), "Level 1");
        pushTimerProgressBar = new ProgressBar(0, 1, 0.01f, atlas.findRegion("slider_background"), atlas.findRegion("slider_fill_red"), "Push");
        blocksDestroyedProgessBar.setWidth(atlas.findRegion("slider_background").getRegionWidth());
        blocksDestroyedProgessBar.setHeight(atlas.findRegion("slider_background").getRegionHeight());
        pushTimerProgressBar.setWidth(atlas.findRegion("slider_background").getRegionWidth());
        pushTimerProgressBar.setHeight(atlas.findRegion("slider_background").getRegionHeight());
        Label.LabelStyle labelStyle = new Label.LabelStyle(SeroGame.font, Color.WHITE);
        scoreLabel = new Label("0", labelStyle);
        interfaceTable.setFillParent(true);
        // Both bars expand, which pushes them into the corners and leaves the score label between
        // them at the top.
        interfaceTable.add(blocksDestroyedProgessBar).top().left().pad(20).expand();
        interfaceTable.add(scoreLabel).top().pad(10);
        interfaceTable.add(pushTimerProgressBar).top().right().pad(20).expand();
        interfaceTable.row();
        TextureRegion assemblyLineRegion = atlas.findRegion("assembly_line");
        assemblyLine = new AnimatedActor(assemblyLineRegion, 7, 0.071f);
        assemblyLine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (startGame) {
                    pushTimer = 0;
                    pushTimerProgressBar.setValue(0);
                    grid.newLine();
                    assemblyLine.animate(0.5f);
                }
            }
        });

        interfaceTable.add(assemblyLine).bottom().right().colspan(3);
        stage.addActor(interfaceTable);

        mainMenu.show();

        // Grid
        grid = new Grid(new Vector2(Constants.VIEWPORT_WIDTH, assemblyLine.getHeight()), new GameScreenCallback(), numberOfColors);
    }

    private void saveStatistics() {
        // The statistics screen receives the game's totals: blocks destroyed, final score and
        // seconds played.
        stats.setAll(statsBlocksDestroyed, score, statsTimePlayed);
    }

    /**
     * The point is passed as the pointer's left edge and its vertical center.
     */
    private void showPointerAt(float x, float y) {
        pointer.setVisible(true);
        pointer.setPosition(x, y - pointer.getHeight() / 2);
        pointer.setZIndex(Integer.MAX_VALUE);

        // Only a pointer with no running action starts the pulse and the 10-second timer, so the
        // calls made each frame after that only move it.
        if (pointer.getActions().size == 0) {
            pointer.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.6f), Actions.scaleTo(1f, 1f, 0.6f))));

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // After 10 seconds the tutorial stage goes up by one, and clearing the actions
                    // lets the next call start a fresh pulse and timer.
                    stats.setTutorial(stats.tutorial() + 1);
                    pointer.clearActions();
                    pointer.setVisible(false);
                }
            }, 10f);
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        stage.dispose();
        pushTimerProgressBar.clear();
        blocksDestroyedProgessBar.clear();
    }

    /**
     * Inner class, so each instance reads and writes the fields of the GameScreen that created it.
     */
    public class GameScreenCallback {
        public void destroyBlocks(int number, float x, float y) {

            // Points grow with the square of the group size: 3 blocks at level 0 give 1*5*9 = 45,
            // and 4 blocks at level 2 give 3*5*16 = 240.
            int scorePoints = (currentLevel + 1) * 5 * number * number;
            score += scorePoints;
            scoreLabel.setText("" + score);
            blocksDestroyed += number;
            statsBlocksDestroyed += number;

            // show float text for score
            String scoreFloatText = Integer.toString(scorePoints);
            Label scoreFloatLabel = new Label(scoreFloatText, new Label.LabelStyle(SeroGame.smallfont, Color.WHITE));
            scoreFloatLabel.setTouchable(Touchable.disabled);
            // The popup is centered on x + 32, 50 units above y, using the small font's text
            // width.
            scoreFloatLabel.setPosition(x + 32 - SeroGame.smallfont.getBounds(scoreFloatText).width / 2, y + 50);
            stage.addActor(scoreFloatLabel);
            // The popup rises 60 units while fading out over one second and then removes itself.
            scoreFloatLabel.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 60, 1), Actions.fadeOut(1)), Actions.removeActor()));

            if (blocksDestroyed >= blocksToNextLevel) {
                currentLevel++;
                // The color count is rebuilt from the base each level, so reaching level 4 gives 4
                // + 1 = 5 colors.
                grid.numberOfColors = baseNumberOfColors;
                for (int i = 0; i < nextColorAtLevel.length; i++) {
                    if (currentLevel >= nextColorAtLevel[i]) {
                        grid.numberOfColors++;
                    }
                }
                // Any blocks past the threshold are dropped: 32 destroyed against 30 needed starts
                // the next level at 0.
                blocksDestroyed = 0;
                blocksToNextLevel = (int) (30 + currentLevel * blocksToNextLevelIncreaseMultiplyer);
                pushTiming *= pushTimingIncrease;
                // Keeps pushes at least half a second apart however many levels pass.
                if (pushTiming < 0.5f) pushTiming = 0.5f;
                pushTimer = 0;
                grid.clearForNextLevel();
                assemblyLine.animate(0.5f);
                levelUpSound.play();
                blocksDestroyedProgessBar.setLabelText("LEVEL " + (currentLevel + 1));
            }
            // The level bar shows this level's progress, for example 20 of 40 as 0.5.
            blocksDestroyedProgessBar.setValue(blocksDestroyed / (float) blocksToNextLevel);
        }

        public void startGame() {
            // The game starts one second after the menu asks for it.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    SeroGame.adsHandler.showAds(false);
                    mainMenu.setVisible(false);
                    stats.setVisible(false);
                    reset();

                    grid.setTouchable(Touchable.childrenOnly);
                    // The grid joins the stage here; it only takes touches for its children until
                    // gameOver disables it.
                    stage.addActor(grid);
                    grid.clearAll();
                    grid.clearForNextLevel();
                    assemblyLine.animate(0.5f);
                    backgroundMusic.play();
                    backgroundMusic.setVolume(0.5f);
                    backgroundMusic.setLooping(true);
                    // Set last, so render and the assembly line leave the grid alone until it is
                    // reset and filled.
                    startGame = true;
                }
            }, 1);
        }

        public void gameOver() {
            startGame = false;
            backgroundMusic.stop();
            gameoverSound.play();
            grid.setTouchable(Touchable.disabled);
            // The stored highscore is read here, before saveStatistics passes this game's score to
            // the statistics screen.
            if (score > stats.getHighscore()) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        showHighscore();
                    }
                }, 1);
            } else {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // With no highscore, the full-screen ad screen comes up when an ad is
                        // ready, and the main menu otherwise, one second after the game ends.
                        if(SeroGame.adsHandler.isFullAdReady()) {
                            showAdScreen();
                        } else {
                            showMainMenu();
                        }
                    }
                }, 1);
            }
            // Runs at once, ahead of the delayed screen change scheduled above.
            saveStatistics();
        }

        public void showHighscore() {
            newHighscore.setHighscore(score);
            newHighscore.show();
        }

        public void showStats() {
            stats.show();
        }

        public void showMainMenu() {
            // Turns banner ads back on whenever the main menu comes back.
            SeroGame.adsHandler.showAds(true);
            mainMenu.show();
        }

        public void showAdScreen() {
            adScreen.show();
        }
    }
}
