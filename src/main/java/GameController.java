/*
 * Runs the game loop on its own thread. The constructor builds the board, Bobi and three MagicHat
 * objects, times a short busy loop and starts run, which ticks at least every 160 ms but does
 * nothing while paused. Menu actions call startNewGame, startGame, restoreGame and the show
 * methods, which switch paused and drive GameView; handleKey turns key actions into Bobi moves or
 * star use. A tick either counts down the level banner and then sets up the next level, or moves
 * Bobi and the hats, handles collisions, lives and level completion, and pushes values and redraw
 * requests to the view before repaint. The saved fields record progress at each level change and
 * are read and written through the getters and setters.
 */
import javax.microedition.lcdui.Canvas;

public class GameController implements Runnable {

    /**
     * Holds the last pressed game action, or 0 after a release; only handleKey reads it.
     */
    private int lastKey;
    private long startTime;
    /**
     * Milliseconds the 30000-step calibration loop took; run adds its short pacing sleep only when
     * this is under 100.
     */
    private int loopCost;
    private boolean stopRequested;
    /**
     * Holds the last completed level: startNewGame sets it to 0, and the level-end countdown sets
     * it to the level just finished before currentLevel moves on.
     */
    private int savedLevel;
    private int savedScore;
    private int savedLives;
    private int savedStars;
    private int currentLevel;
    private int mapNumber;
    /**
     * Counted down together with ScoreKeeper's life count; the game is lost when it reaches
     * exactly 0.
     */
    private int livesLeft;
    /**
     * Number of hats, from index 0 up, that move and can hit Bobi on this level.
     */
    private int movingHats;
    private GameBoard levelMap;
    private Bobi bobi;
    private MagicHat[] actors;
    /**
     * Per hat, true while the hat is disabled after collectEggs returned true; a rested hat moves
     * in rested mode, is drawn as a ghost and costs no life on contact.
     */
    private boolean[] actorRested;
    /**
     * Per hat, the ticks spent rested so far; reset to 0 once it passes actorRestTicks.
     */
    private int[] actorTimers;
    private GameView view;
    private ScoreKeeper score;
    private boolean gameLost = false;
    /**
     * True until the first game starts; startGame and restoreGame use it to do their first-time
     * setup once.
     */
    private boolean initializing = true;
    /**
     * Marks the banner countdown at the start of a new game, which ends by setting up the same
     * level again instead of advancing.
     */
    private boolean firstMove = true;
    private boolean paused = true;
    /**
     * While true, each tick counts down tickCounter instead of running play.
     */
    private boolean waitingTick = false;
    /**
     * Set on a collision so the next tick redraws the map and re-inits Bobi and the moving hats
     * before they move.
     */
    private boolean needRedraw = false;
    /**
     * Set by restoreGame so the countdown after a restore advances the level without adding the
     * board's eggs to the score.
     */
    private boolean skipScoreAdd = false;
    /**
     * Ticks left in the banner countdown; 10 ticks of at least 160 ms each keep the banner up for
     * about 1.6 s or more.
     */
    private int tickCounter = 10;
    /**
     * Ticks a hat stays rested; setupLevel sets it per level.
     */
    private int actorRestTicks = 40;

    public GameController(GameView view) {
        initializing = true;

        this.view = view;
        view.setController(this);
        score = new ScoreKeeper();

        view.redrawAll();
        view.clearHudRedraw();
        // The splash goes into the view's offscreen image; the thread started below stays idle
        // because paused starts true.
        view.showSplash();
        initializing = true;

        // The board, Bobi and the hats take cell size and extra rows from the view, so model
        // positions match the sizes the view draws.
        levelMap = new GameBoard(view.getCellSize(), view.getExtraRows());
        bobi = new Bobi(levelMap, view.getCellSize(), view.getExtraRows(),
                view.getScreenWidth(), view.getScreenHeight());
        actors = new MagicHat[3];
        actorRested = new boolean[3];
        actorTimers = new int[3];

        for (int index = 0; index < 3; index++) {
            actors[index] = new MagicHat(levelMap, index,
                    view.getCellSize(), view.getExtraRows());
        }

        // startovanje niti
        startTime = System.currentTimeMillis();

        // time a busy loop to estimate how fast the device is
        long loopStart = System.currentTimeMillis();
        int counter = 0;

        for (int index = 0; index < 30000; index++) {
            counter++;
        }

        if (counter > 0) {
            // A device whose loop takes, say, 120 ms gets loopCost 120, and run then skips its
            // extra pacing sleep.
            loopCost = (int) (System.currentTimeMillis() - loopStart);
        }

        // Started last, once every field it reads is set.
        new Thread(this).start();
    }

    public void pause() {
        paused = true;
    }

    public void startNewGame() {
        initializing = false;
        // These only store the HUD values; they appear when drawStats next runs.
        view.setLevel(0);
        view.setScore(0);
        view.setStars(0);
        view.setLives(0);
        currentLevel = 1;
        score.reset();
        view.showGameScreen();
        // The lives left start at the life count, which reset sets to 5.
        livesLeft = score.getLives();
        // Loads level 1's map before play is unpaused.
        setupLevel();
        gameLost = false;
        paused = false;
        // The first countdown shows the level 1 banner, then firstMove makes it call setupLevel
        // again without moving to level 2.
        firstMove = true;
        waitingTick = true;
        view.showLevelInfo();
        // savedLevel becomes 0, so a restore before any level is cleared sets currentLevel to 0
        // and the countdown then moves it to 1.
        savedLevel = currentLevel - 1;
        savedScore = score.getScore();
        savedLives = score.getLives();
        savedStars = score.getStars();
    }

    public void setupLevel() {

        // Levels go around seven maps: levels 1 to 7 use maps 1 to 7, level 8 uses map 1 again,
        // and so on. movingHats goes up by one every seven levels.
        mapNumber = (currentLevel - 1) % 7 + 1;
        // The moving hats are 1 to 3 for levels 1 to 21; level 22 or more would
        // run past the three-element hat array.
        movingHats = (currentLevel - 1) / 7 + 1;

        // From level 16 on, a rested hat stays disabled for 50 ticks instead of 40.
        if (currentLevel < 16) {
            actorRestTicks = 40;
        } else {
            actorRestTicks = 50;
        }

        // The map must be loaded before the view, Bobi and the hats are given the board, since
        // each of them takes the loaded board.
        levelMap.loadLevel(mapNumber);
        view.requestMap();
        view.setMap(levelMap);
        bobi.init(levelMap);

        // All three hats are re-initialised and un-rested, including ones that don't move on this
        // level.
        for (int index = 0; index < 3; index++) {
            actors[index].init(levelMap);
            actorRested[index] = false;
            actorTimers[index] = 0;
        }

        view.hideCongratulations();
        view.hideGameOver();
        gameLost = false;
    }

    public void startGame() {
        if (initializing) {
            startNewGame();
            initializing = false;
        }

        // Resumes play after a pause, such as a menu screen drawn over the offscreen image, and
        // asks for the map, side panel and HUD to be redrawn on the next paint.
        paused = false;
        view.requestMap();
        view.setMap(levelMap);
        view.requestBackground();
        view.requestHud();
    }

    public void restoreGame() {
        if (initializing) {
            view.showGameScreen();
            initializing = false;
        }

        // Example: a save made after clearing level 3 holds savedLevel 3; play restarts there and
        // the countdown moves to level 4.
        currentLevel = savedLevel;
        view.setLevel(currentLevel);
        score.setScore(savedScore);
        score.setLives(savedLives);
        livesLeft = savedLives;
        score.setStars(savedStars);
        setupLevel();
        paused = false;
        view.requestMap();
        view.setMap(levelMap);
        view.requestBackground();
        view.requestHud();
        waitingTick = true;
        // With firstMove false and skipScoreAdd true, the countdown advances the level and adds a
        // star but banks no eggs score.
        skipScoreAdd = true;
        firstMove = false;
        view.showLevelInfo();
    }

    public void showHighScore() {
        paused = true;
        view.showHighScore();
    }

    public void showAbout() {
        paused = true;
        view.showAbout();
    }

    /**
     * paused stops the ticks; the view's flag keeps the game-over text drawn on every paint.
     */
    public void gameOver() {
        view.showGameOver();
        gameLost = true;
        paused = true;
    }

    public void winGame() {
        view.showCongratulations();
        paused = true;
    }

    /**
     * These setters and the getters below move saved progress in and out; restoreGame applies the
     * stored values.
     */
    public void setCheckpointLevel(int value) {
        savedLevel = value;
    }

    public void setSavedScore(int value) {
        savedScore = value;
    }

    public void setSavedLives(int value) {
        savedLives = value;
    }

    public void setSavedStars(int value) {
        savedStars = value;
    }

    public int getCheckpointLevel() {
        return savedLevel;
    }

    public int getSavedScore() {
        return savedScore;
    }

    public int getSavedLives() {
        return savedLives;
    }

    public int getSavedStars() {
        return savedStars;
    }

    /**
     * Passes on GameBoard.getData's result as it is.
     */
    public byte[] getLevelData() {
        return levelMap.getData();
    }

    public void restartGame() {
        startNewGame();
    }

    /**
     * action is the Canvas game action from GameView.keyPressed; keyCode is not read here. Keys do
     * nothing while paused, and the directions are queued on Bobi as left 1, up 2, right 3, down
     * 4.
     */
    protected void handleKey(int keyCode, int action) {

        lastKey = action;

        if (!paused) {
            if (lastKey == Canvas.LEFT) {
                bobi.queueDirection(1);
            } else {
                if (lastKey == Canvas.RIGHT) {
                    bobi.queueDirection(3);
                } else {
                    if (lastKey == Canvas.UP) {
                        bobi.queueDirection(2);
                    } else {
                        if (lastKey == Canvas.DOWN) {
                            bobi.queueDirection(4);
                        } else {
                            if (lastKey == Canvas.FIRE) {
                                // FIRE spends a star only when one is held, telling the board to
                                // use it and updating the HUD count.
                                if (score.getStars() > 0) {
                                    levelMap.useStar();
                                    score.removeStar();
                                    view.setStars(score.getStars());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void releaseKey(int keyCode, int action) {
        lastKey = 0;
    }

    public void stop() {
        stopRequested = true;
    }

    /**
     * Each pass sleeps, then runs at most one tick of countdown or play, then paces itself, until
     * stop is called.
     */
    public void run() {

        long markTime = System.currentTimeMillis();
        int elapsed;

        while (!stopRequested) {

            try {
                // The fixed 160 ms sleep sets the tick rate; an interruption just ends the sleep
                // early.
                Thread.sleep(160);
            } catch (InterruptedException ex) {
            }

            if (!paused) {

                if (waitingTick) {
                    tickCounter--;


                    // The countdown ends on the tenth tick after tickCounter was set to 10.
                    if (tickCounter == 0) {
                        if (firstMove) {
                            firstMove = false;
                        } else {

                            if (skipScoreAdd) {
                                skipScoreAdd = false;
                            } else {
                                // Banks the eggs counted on the finished board, using
                                // ScoreKeeper.addScore.
                                score.addScore(levelMap.getGoldEggs(), levelMap.getLightEggs(), levelMap.getRedEggs(), levelMap.getBoldEggs());
                            }

                            // Saved before currentLevel++ and addStar, so the save records the
                            // finished level with its stars; a restore then gets the star again
                            // from its own countdown.
                            savedLevel = currentLevel;
                            savedScore = score.getScore();
                            savedLives = score.getLives();
                            savedStars = score.getStars();
                            currentLevel++;
                           // Every completed level earns one star.
                           score.addStar();
                            view.setStars(score.getStars());
                        }

                        waitingTick = false;
                        view.hideLevelInfo();
                        setupLevel();
                        tickCounter = 10;
                    }
                } else {

                    // advance the rest timers of disabled hats
                    for (int index = 0; index < 3; index++) {

                        if (actorRested[index]) {
                            actorTimers[index]++;
                        }

                        if (actorTimers[index] > actorRestTicks) {
                            actorTimers[index] = 0;
                            actorRested[index] = false;
                        }
                    }

                    if (needRedraw) {
                        view.requestMap();
                        view.setMap(levelMap);
                        bobi.init(levelMap);

                        for (int index = 0; index < movingHats; index++) {
                            actors[index].init(levelMap);
                        }

                        needRedraw = false;
                    }

                    // Bobi's current cell is marked on the board before Bobi picks its next move.
                    levelMap.markCell(bobi.getCol(), bobi.getRow());
                    bobi.chooseNextMove();
                    view.requestBobiRedraw();
                    view.setBobi(bobi);

                    // Bobi's position after the move is what each hat is checked against.
                    int col = bobi.getCol();
                    int row = bobi.getRow();

                    for (int index = 0; index < movingHats; index++) {
                        // A hat whose collectEggs returns true becomes rested and stays so until
                        // its timer runs out.
                        if (actors[index].collectEggs()) {
                            actorRested[index] = true;
                        }

                        actors[index].move(col, row, actorRested[index]);
                        view.markActorDirty(index);
                        view.setActor(index, actors[index], actorRested[index]);

                        // A moving, non-rested hat on Bobi's cell costs a life; it is not redrawn
                        // this frame, the puff is requested, and several hats on the same cell in
                        // one tick each cost a life.
                        if (actors[index].containsCell(col, row) && !actorRested[index]) {
                            view.clearActorDirty(index);
                            view.requestPuff();
                            needRedraw = true;
                            livesLeft--;
                            score.loseLife();

                            if (livesLeft == 0) {
                                gameLost = true;
                            }
                        }
                    }

                    levelMap.update();

                    // Clearing level 21 wins the game; any other cleared level shows the banner
                    // and starts the countdown.
                    if (levelMap.isCleared()) {
                        if (currentLevel == 21) {
                            winGame();
                        } else {
                            view.showLevelInfo();
                            waitingTick = true;
                        }
                    }

                    if (gameLost) {
                        gameOver();
                    }

                    // The shown score adds the eggs now on the board and 3 per star to the banked
                    // score without storing the sum.
                    view.setScore(score.calculateScore(levelMap.getGoldEggs(), levelMap.getLightEggs(), levelMap.getRedEggs(), levelMap.getBoldEggs()));
                    view.requestHud();
                    view.setLevel(currentLevel);
                    view.setLives(score.getLives());
                    view.repaint();
                }
            }

            // Time since the end of the previous pass; when under 30 ms on a fast device, the rest
            // of 30 ms is slept.
            elapsed = (int) (System.currentTimeMillis() - markTime);

            if (elapsed < 30) {
                if (loopCost < 100) {
                    try {
                        Thread.sleep(30 - elapsed);
                    } catch (InterruptedException e) {
                    }
                }
            }

            markTime = System.currentTimeMillis();
        }
    }
}
