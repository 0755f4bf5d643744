/*
 * Draws the game into an offscreen image and copies that image to the screen in paint. The
 * constructor picks a cell size from 2 to 6 pixels and fonts to match the screen, leaving a board
 * 21 cells wide on the left and a side panel for score, lives and stars on the right.
 * GameController hands over models and values through the setters and sets one-shot redraw flags
 * through the request, show and hide methods; paint draws only the parts whose flags are set,
 * clears those flags, then copies the whole image. Key presses become Canvas game actions passed
 * to the controller, which must be set before any key arrives.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameView extends Canvas {

    private final static int minCellSize = 20;
    /**
     * Anchors text so x is its horizontal centre and y its top edge.
     */
    private final static int anchorTopCenter = Graphics.TOP | Graphics.HCENTER;
    private final static int gapUnit = 3;
    private Bobi bobi = null;
    private GameBoard map = null;
    private MagicHat[] actors = null;
    private int levelNumber = 1;
    /**
     * Per hat, the rested flag the controller passed with setActor, handed on to the hat's draw.
     */
    private boolean[] actorGhosts;
    private boolean redrawBobi = false;
    private boolean redrawPuff = false;
    /**
     * Per hat, true when paint should draw it next time; paint clears it after drawing.
     */
    private boolean[] actorDirty;
    private boolean redrawMap = false;
    private boolean redrawHud = true;
    private boolean redrawBackground = true;
    private boolean drawWin = false;
    private boolean drawGameOver = false;
    private boolean drawLevelInfo = false;
    private int cellSize;
    /**
     * Size step from 2 to 6 chosen in the constructor; it becomes cellSize and picks the fonts.
     */
    private int sizeLevel;
    private int boardWidth;
    private int sidePanelWidth;
    /**
     * Half the side panel's width; boardWidth plus this is the panel's centre, where its text and
     * icons are anchored.
     */
    private int panelMargin;
    private int score = 0;
    private int levelIndex = 0;
    private int lives = 0;
    private int stars = 0;
    private GameController controller;
    private Font smallFont;
    private Font boldSmallFont;
    private Font mediumFont;
    private Font largeFont;
    private Font headerFont;
    private Font valueFont;
    private Font labelFont;
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    private int panelTop;
    private int panelBottom;
    private int halfLine;
    private int lineHeight;
    private int topMargin;
    /**
     * Set to 2 only by the constructor's height check; passed to the board, Bobi and the hats
     * through getExtraRows.
     */
    private int extraRows;
    private Graphics offGraphics;
    /**
     * Every draw method paints into this image, and only paint copies it to the screen.
     */
    private Image offImage;
    boolean ready = false;
    protected Font titleFont;
    protected Font shadowFont;

    public GameView() {
        actors = new MagicHat[3];
        actorGhosts = new boolean[3];
        actorDirty = new boolean[3];

        width = getWidth();
        height = getHeight();
        centerX = width / 2;
        centerY = height / 2;

        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

        offImage = Image.createImage(width, height);
        offGraphics = offImage.getGraphics();


        extraRows = 0;
        topMargin = 0;
        // Example for a 176 x 208 screen: 208 / 21 = 9, board 189; 210 < 213 raises the step to 10
        // with 2 extra rows, the negative panel width lowers it to 9, and the clamp makes it 6.
        sizeLevel = height / 21;
        cellSize = sizeLevel;
        boardWidth = cellSize * 21;

        // The step grows by one when 21 cells each one pixel larger, boardWidth + 21, still come
        // in under height + 5.
        if ((boardWidth + 21) < (height + 5)) {
            sizeLevel++;
            extraRows = 2;
        }

        // The step shrinks by one when the side panel would be narrower than 12 pixels.
        if ((width - boardWidth) < 12) {
            sizeLevel--;
        }

        if (sizeLevel > 6) {
            sizeLevel = 6;
        }

        if (sizeLevel < 2) {
            sizeLevel = 2;
        }

        // After the clamp, exactly one of these blocks runs, so cellSize and all three fonts are
        // always set.
        if (sizeLevel == 2) {
            cellSize = 2;
            headerFont = smallFont;
            valueFont = smallFont;
            labelFont = boldSmallFont;
        }

        if (sizeLevel == 3) {
            cellSize = 3;
            headerFont = smallFont;
            valueFont = boldSmallFont;
            labelFont = mediumFont;
        }

        if (sizeLevel == 4) {
            cellSize = 4;
            headerFont = smallFont;
            valueFont = mediumFont;
            labelFont = largeFont;
        }

        if (sizeLevel == 5) {
            cellSize = 5;
            headerFont = mediumFont;
            valueFont = largeFont;
            labelFont = largeFont;
        }

        if (sizeLevel == 6) {
            cellSize = 6;
            headerFont = largeFont;
            valueFont = largeFont;
            labelFont = largeFont;
        }

        // Recomputed from the final cell size; on the 176-wide example, 6 * 21 = 126, leaving a
        // 50-pixel panel centred 25 pixels in.
        boardWidth = cellSize * 21;
        sidePanelWidth = width - boardWidth;
        panelMargin = sidePanelWidth / 2;
        panelTop = 22;
        panelBottom = 19;
        halfLine = 9;
        lineHeight = 7;
    }

    public void setController(GameController controller) {
        this.controller = controller;
    }

    public void keyPressed(int keyCode) {
        // getGameAction maps the raw key code to a Canvas game action such as LEFT or FIRE.
        controller.handleKey(keyCode, this.getGameAction(keyCode));
    }

    public void keyReleased(int keyCode) {
        controller.releaseKey(keyCode, this.getGameAction(keyCode));
    }

    /**
     * Erases three light gray strips and redraws score, lives and stars in them; lives sit 3 cells
     * below the score row and stars 1 cell below lives, next to the icons drawPanel places.
     */
    private void drawStats(Graphics g) {
        g.setFont(valueFont);
        g.setColor(GameColor.LIGHT_GRAY.getRgb());

        int y = topMargin + headerFont.getHeight();

        g.fillRect(boardWidth, y, width, valueFont.getHeight());

        y += valueFont.getHeight() + 3 * cellSize;

        g.fillRect(boardWidth, y, width, valueFont.getHeight());

        y += valueFont.getHeight() + 1 * cellSize;

        g.fillRect(boardWidth, y, width, valueFont.getHeight());

        g.setFont(valueFont);

        g.setColor(GameColor.CHARCOAL.getRgb());

        y = topMargin + headerFont.getHeight();

        // Each value is drawn first in charcoal one pixel down and right, then in purple on top,
        // giving a shadow.
        g.drawString(Integer.toString(score), boardWidth + panelMargin + 1, y + 1, anchorTopCenter);

        y += valueFont.getHeight() + 3 * cellSize + 1;

        g.drawString(Integer.toString(lives), boardWidth + panelMargin + 1, y + 1, anchorTopCenter);

        y += valueFont.getHeight() + 1 * cellSize + 2;

        g.drawString(Integer.toString(stars), boardWidth + panelMargin + 1, y + 1, anchorTopCenter);

        g.setColor(GameColor.PURPLE.getRgb());

        y = topMargin + headerFont.getHeight();

        g.drawString(Integer.toString(score), boardWidth + panelMargin, y, anchorTopCenter);

        y += valueFont.getHeight() + 3 * cellSize + 1;

        g.drawString(Integer.toString(lives), boardWidth + panelMargin, y, anchorTopCenter);

        y += valueFont.getHeight() + 1 * cellSize + 2;

        g.drawString(Integer.toString(stars), boardWidth + panelMargin, y, anchorTopCenter);
    }

    /**
     * Fills the whole side panel, then draws the score label and the Bobi and star icons at the
     * panel's centre; drawStats fills in the numbers.
     */
    private void drawPanel(Graphics g) {

        g.setColor(GameColor.LIGHT_GRAY.getRgb());
        g.fillRect(boardWidth, 0, sidePanelWidth, height);

        g.setFont(boldSmallFont);
        g.setColor(GameColor.BLACK.getRgb());

        int y = topMargin;

        if (valueFont.stringWidth(GameStrings.scoreLabel) > sidePanelWidth) {
            g.drawString(GameStrings.scoreShortLabel + ":", boardWidth + panelMargin, y, anchorTopCenter);
        } else {
            g.drawString(GameStrings.scoreLabel + ":", boardWidth + panelMargin, y, anchorTopCenter);
        }

        try {
            String bobiSize = "";

            // Cell size 2 loads /bobiTiny1.png, 3 loads /bobiSmall1.png, and any larger size loads
            // /bobi1.png.
            if (cellSize == 2) {
                bobiSize = "Tiny";
            }

            if (cellSize == 3) {
                bobiSize = "Small";
            }

            // The images are loaded on every call; an IOException skips everything after it, so a
            // missing Bobi icon also leaves out the star.
            Image bobiIcon = Image.createImage("/bobi" + bobiSize + "1.png");
            y = y + headerFont.getHeight() + valueFont.getHeight();
            g.drawImage(bobiIcon, boardWidth + panelMargin, y, anchorTopCenter);

            Image starIcon = Image.createImage("/star.png");
            y = y + 3 * cellSize + 1 + valueFont.getHeight();
            g.drawImage(starIcon, boardWidth + panelMargin, y, anchorTopCenter);

        } catch (IOException exception) {
        }
    }

    private void clearBackground(Graphics g) {
        g.setColor(GameColor.LIGHT_GRAY.getRgb());
        g.fillRect(0, 0, width, height);
    }

    private void drawTitle(Graphics g) {
        // Clipped to the square board area so the text can't spill into the panel; the full-screen
        // clip is restored afterwards.
        g.setClip(0, 0, boardWidth, boardWidth);
        g.setFont(labelFont);

        int center = boardWidth / 2;

        g.setColor(GameColor.CHARCOAL.getRgb());
        g.drawString(GameStrings.titleText, center + 1, center + 1, anchorTopCenter);
        g.setColor(GameColor.ORANGE.getRgb());
        g.drawString(GameStrings.titleText, center, center, anchorTopCenter);
        g.setClip(0, 0, width, height);
    }

    private void drawLevelTitle(Graphics g) {
        g.setClip(0, 0, boardWidth, boardWidth);
        g.setFont(labelFont);

        int center = boardWidth / 2;

        g.setColor(GameColor.CHARCOAL.getRgb());
        // The controller passes its current level, so after level 1 is cleared the banner reads
        // level 2, the level about to start.
        g.drawString(GameStrings.levelPrefix + Integer.toString(levelIndex + 1), center + 1, center + 1, anchorTopCenter);
        g.setColor(GameColor.ORANGE.getRgb());
        g.drawString(GameStrings.levelPrefix + Integer.toString(levelIndex + 1), center, center, anchorTopCenter);
        g.setClip(0, 0, width, height);
    }

    private void drawGameOverText(Graphics g) {
        g.setFont(largeFont);
        g.setColor(GameColor.CHARCOAL.getRgb());
        g.drawString(GameStrings.gameOverLabel, centerX + 1, centerY + 1, anchorTopCenter);
        g.setColor(GameColor.ORANGE.getRgb());
        g.drawString(GameStrings.gameOverLabel, centerX, centerY, anchorTopCenter);

        // paint calls this on every frame while the game-over flag is set, but the store is
        // rewritten only while the shown score beats the stored one.
        RecordStorage recordStorage = new RecordStorage();

        byte[] highScoreBytes = recordStorage.readBytes(1);
        int highScore = ByteUtil.toInt(highScoreBytes);

        if (highScore < score) {
            // saveRecords deletes the store first, so records 2 to 5 are read back and written
            // again after the new high score in record 1.
            recordStorage.saveRecords(ByteUtil.toBytes(score), recordStorage.readBytes(2), recordStorage.readBytes(3), recordStorage.readBytes(4), recordStorage.readBytes(5));
        }
    }

    private void drawCongratulationsText(Graphics g) {
        g.setFont(largeFont);
        g.setColor(GameColor.CHARCOAL.getRgb());
        g.drawString(GameStrings.congratulationsLabel, centerX + 1, centerY + 1, anchorTopCenter);
        g.setColor(GameColor.ORANGE.getRgb());
        g.drawString(GameStrings.congratulationsLabel, centerX, centerY, anchorTopCenter);

        RecordStorage recordStorage = new RecordStorage();

        byte[] highScoreBytes = recordStorage.readBytes(1);
        int highScore = ByteUtil.toInt(highScoreBytes);

        if (highScore < score) {
            // Same high-score update as the game-over text, run on every paint while the win flag
            // is set.
            recordStorage.saveRecords(ByteUtil.toBytes(score), recordStorage.readBytes(2), recordStorage.readBytes(3), recordStorage.readBytes(4), recordStorage.readBytes(5));
        }
    }

    private void drawSplash(Graphics g) {

        g.setColor(GameColor.LIGHT_BLUE.getRgb());
        g.fillRect(0, 0, width, height);

        int magBobyHeight = 0;

        String magBobyIconImage = "";

        // The smaller icon is used when either screen side is under 92 pixels.
        if (width < 92 || height < 92) {
            magBobyIconImage = "/icons/magBoby70.png";
            magBobyHeight = 35;
        } else {
            magBobyIconImage = "/icons/magBoby100.png";
            magBobyHeight = 50;
        }

        try {
            // The icon's top sits magBobyHeight pixels above the screen centre.
            g.drawImage(Image.createImage(magBobyIconImage), centerX, centerY - magBobyHeight, anchorTopCenter);
        } catch (IOException exception) {
        }
    }

    private void drawAbout(Graphics g) {
        clearBackground(g);

        try {
            // Rows on this screen are placed at multiples of lineHeight below topMargin.
            g.drawImage(Image.createImage("/icons/Riana.png"), centerX, topMargin + 2, anchorTopCenter);
        } catch (IOException exception) {
        }

        g.setFont(mediumFont);
        g.setColor(GameColor.CHARCOAL.getRgb());
        g.drawString("Sample Studio Ltd.", centerX + 1, topMargin + 3 * lineHeight + 1, anchorTopCenter);
        g.setColor(GameColor.GREEN.getRgb());
        g.drawString("Sample Studio Ltd.", centerX, topMargin + 3 * lineHeight, anchorTopCenter);

        g.setFont(boldSmallFont);
        g.setColor(GameColor.BLACK.getRgb());
        g.drawString("Example Street 1", centerX, topMargin + 5 * lineHeight + 2, anchorTopCenter);
        g.drawString("1000 Sampletown", centerX, topMargin + 7 * lineHeight, anchorTopCenter);

        g.drawString(GameStrings.authorLabel + ":", centerX, topMargin + 9 * lineHeight, anchorTopCenter);
        g.drawString("Jane Doe", centerX, topMargin + 10 * lineHeight + 2, anchorTopCenter);
    }

    private void drawHighScore(Graphics g) {
        clearBackground(g);

        g.setFont(mediumFont);
        g.setColor(GameColor.BLACK.getRgb());
        g.drawString(GameStrings.highestScoreLabel + ":", centerX, topMargin + 1 * lineHeight, anchorTopCenter);

        g.setFont(largeFont);

        RecordStorage recordStorage = new RecordStorage();

        g.setColor(GameColor.CHARCOAL.getRgb());
        // Record 1 holds the high score; a missing store or record comes back as zero bytes.
        int highScore = ByteUtil.toInt(recordStorage.readBytes(1));
        g.drawString("" + highScore + " " + GameStrings.pointsLabel, centerX + 1, topMargin + 5 * lineHeight + 1, anchorTopCenter);

        g.setColor(GameColor.PURPLE.getRgb());
        g.drawString("" + highScore + " " + GameStrings.pointsLabel, centerX, topMargin + 5 * lineHeight, anchorTopCenter);

        g.setColor(GameColor.CHARCOAL.getRgb());
    }

    /**
     * drawMap draws only when a map redraw was requested and a map is set, so before setMap this
     * leaves just the background and panel.
     */
    public void redrawAll() {
        clearBackground(offGraphics);
        drawPanel(offGraphics);
        redrawBackground = false;
        drawMap(offGraphics);
        redrawMap = false;
    }

    public void showSplash() {
        drawSplash(offGraphics);
    }

    public void showHighScore() {
        // Clears these flags so paint doesn't draw the HUD, messages, map or Bobi over the screen
        // drawn here.
        redrawHud = false;
        drawWin = false;
        drawGameOver = false;
        redrawMap = false;
        redrawBobi = false;
        drawHighScore(offGraphics);
    }

    public void showAbout() {
        redrawHud = false;
        drawWin = false;
        drawGameOver = false;
        redrawMap = false;
        redrawBobi = false;
        drawAbout(offGraphics);
    }

    public void showTitle() {
        drawTitle(offGraphics);
    }

    /**
     * The map appears here only if requestMap was called since the last draw.
     */
    public void showGameScreen() {
        clearBackground(offGraphics);
        drawPanel(offGraphics);
        redrawBackground = false;
        drawStats(offGraphics);
        redrawHud = false;
        drawMap(offGraphics);
        // Bobi's redraw is left for the next paint, and the other parts are drawn now.
        redrawBobi = true;
        drawWin = false;
        drawGameOver = false;
    }

    public void showGameOver() {
        drawGameOver = true;
    }

    public void hideGameOver() {
        drawGameOver = false;
    }

    public void showCongratulations() {
        drawWin = true;
    }

    public void hideCongratulations() {
        drawWin = false;
    }

    public void requestMap() {
        redrawMap = true;
    }

    public void clearHudRedraw() {
        redrawHud = false;
    }

    public void requestHud() {
        redrawHud = true;
    }

    public void requestBackground() {
        redrawBackground = true;
    }

    public void requestBobiRedraw() {
        redrawBobi = true;
    }

    public void cancelBobiRedraw() {
        redrawBobi = false;
    }

    public void requestPuff() {
        redrawPuff = true;
    }

    public void markActorDirty(int index) {
        actorDirty[index] = true;
    }

    public void clearActorDirty(int index) {
        actorDirty[index] = false;
    }

    public void showLevelInfo() {
        drawLevelInfo = true;
    }

    public void hideLevelInfo() {
        drawLevelInfo = false;
    }

    public void drawMap(Graphics g) {
        // The flag is cleared only after drawing, so the map is drawn once for each
        // requestMap call.
        if (redrawMap && map != null) {
            map.draw(g);
            redrawMap = false;
        }
    }

    /**
     * Each flagged part is drawn once into the offscreen image and its flag cleared; the win,
     * game-over and level-banner texts have no clearing here, so they are redrawn on every paint
     * until hidden.
     */
    public void paint(Graphics g) {
        if (redrawBackground) {
            drawPanel(offGraphics);
            redrawBackground = false;
        }

        if (redrawHud) {
            drawStats(offGraphics);
            redrawHud = false;
        }

        if (redrawBobi && bobi != null) {
            bobi.draw(offGraphics);
            redrawBobi = false;
        }

        if (redrawPuff && bobi != null) {
            bobi.drawPuff(offGraphics);
            redrawPuff = false;
        }

        // A hat is drawn only when the controller marked it dirty for this frame.
        for (int number = 0; number < 3; number++) {
            if (actorDirty[number] && actors != null) {
                actors[number].draw(offGraphics, actorGhosts[number]);
                actorDirty[number] = false;
            }
        }

        drawMap(offGraphics);

        if (drawWin) {
            drawCongratulationsText(offGraphics);
        }

        if (drawGameOver) {
            drawGameOverText(offGraphics);
        }

        if (drawLevelInfo) {
            drawLevelTitle(offGraphics);
        }

        // Parts drawn later in this method appear on top: Bobi, then the hats, map,
        // messages and level title.
        g.drawImage(offImage, 0, 0, 0);
    }

    public void setScore(int value) {
        score = value;
    }

    public void setLevel(int value) {
        levelIndex = value;
    }

    public void setLives(int value) {
        lives = value;
    }

    public void setStars(int value) {
        stars = value;
    }

    public void setMap(GameBoard map) {
        this.map = map;
    }

    public void setBobi(Bobi model) {
        bobi = model;
    }

    /**
     * ghost is the hat's rested flag and controls how paint draws it.
     */
    public void setActor(int index, MagicHat actor, boolean ghost) {
        actors[index] = actor;
        actorGhosts[index] = ghost;
    }

    public int getCellSize() {
        return cellSize;
    }

    public int getExtraRows() {
        return extraRows;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }
}
