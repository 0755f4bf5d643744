/*
 * Plays the game in the emulator through Phone: starting, turning Bobi, laying eggs and scoring,
 * clearing levels, losing lives to hats, game over, spending stars and finishing the last level.
 * map, layout and eggs load boards straight from the level resources and compare or count them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest {

    /**
     * Maps every egg tile (4 to 7) back to 3, so a board in play compares equal to its fresh map
     * by walls and spots alone.
     */
    static byte[] layout(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // an egg stands on a black spot
            result[i] = data[i] > 3 ? 3 : data[i];
        }
        return result;
    }

    static GameBoard map(int n) {
        GameBoard board = new GameBoard(6, 0);
        board.loadLevel(n);
        return board;
    }

    static int eggs(GameBoard board) {
        return board.getGoldEggs() + board.getLightEggs() + board.getRedEggs() + board.getBoldEggs();
    }

    @Test
    public void newGameStartsLevelOneWithFiveLivesAndBobiMoves() throws Exception {
        Phone phone = new Phone();
        phone.newGame();
        assertEquals(1, phone.shown("levelIndex"));
        assertEquals(5, phone.lives());
        assertArrayEquals(layout(map(1).getData()), layout(phone.board().getData()));
        Phone.waitFor(() -> phone.bobi().getCol() < 10);
    }

    @Test
    public void anArrowKeyTurnsBobiAtTheNextOpenSide() throws Exception {
        Phone phone = new Phone();
        phone.menu("New game");
        // RIGHT is pressed during the countdown, before play starts.
        phone.key(Canvas.RIGHT);
        phone.waitForPlay();
        // Along row 10 the walls close the upper side until column 17.
        Phone.waitFor(() -> phone.bobi().getCol() > 11);
        phone.key(Canvas.UP);
        Phone.waitFor(() -> phone.bobi().getRow() < 10);
        // The turn comes at the first open side, column 17, not at the column where UP was
        // pressed.
        assertEquals(17, phone.bobi().getCol());
    }

    @Test
    public void spotsUnderBobiBecomeEggsAndTheShownScoreRises() throws Exception {
        Phone phone = new Phone();
        phone.newGame();
        GameBoard board = phone.board();
        // A gold egg is worth 2 points.
        Phone.waitFor(() -> phone.shown("score") == 2 * board.getGoldEggs());
        int score = phone.shown("score");
        assertTrue(score > 0);
        Phone.waitFor(() -> phone.shown("score") > score);
    }

    @Test
    public void aClearedLevelBanksTheScoreAndBringsTheNextMapWithAStar() throws Exception {
        Phone phone = new Phone();
        phone.newGame();
        int spots = 0;
        for (byte tile : map(1).getData()) {
            spots += tile == 3 ? 1 : 0;
        }
        // Eggs are laid for Bobi until the level info shows; all of them are gold, so the banked
        // score is 2 per spot of map 1.
        phone.layAllEggsUntil(() -> (Boolean) Phone.field(phone.view, "drawLevelInfo"));
        phone.waitForPlay();
        assertEquals(2, phone.shown("levelIndex"));
        assertEquals(2 * spots, phone.controller.getSavedScore());
        assertEquals(1, phone.stars());
        assertArrayEquals(layout(map(2).getData()), layout(phone.board().getData()));
    }

    @Test
    public void aHatReachingBobiCostsALifeAndRestoresTheMap() throws Exception {
        Phone phone = new Phone();
        phone.newGame();
        GameBoard board = phone.board();
        // More than 15 eggs, then a life lost, then fewer than 10 eggs: losing a life puts the map
        // back and takes the eggs away.
        Phone.waitFor(() -> eggs(board) > 15);
        Phone.waitFor(() -> phone.lives() == 4);
        Phone.waitFor(() -> eggs(board) < 10);
    }

    @Test
    public void theSecondHatHeadsForBobiAlongTheSmallerGap() throws Exception {
        new Phone();
        GameBoard board = map(1);
        MagicHat hat = new MagicHat(board, 1, 6, 0);
        hat.init(board);
        // From the hat's start, Bobi is 3 columns to the left and 16 rows down.
        hat.steer(7, 17, 1);
        hat.draw(Image.createImage(126, 126).getGraphics(), false);
        // The column gap, 3, is smaller than the row gap, 16, so one draw moves the hat from
        // column 10 to 9.
        assertEquals(9, hat.getCol());
    }

    @Test
    public void gameOverWithTheLastLifeStoresABetterScore() throws Exception {
        Phone phone = new Phone();
        Phone.saveRecords(3, 1, 100, 1, 0);
        // Level 1 saved with 100 points and a single life, so play runs on to game over.
        phone.loadGame();
        Phone.waitFor(() -> phone.text.indexOf("Game over") >= 0);
        // Record 1, saved as 3, must be replaced by the final shown score of at least 100.
        Phone.waitFor(() -> Phone.record(1) > 3);
        assertEquals(phone.shown("score"), Phone.record(1));
        assertTrue(Phone.record(1) >= 100);
    }

    @Test
    public void fireSpendsAStarOnBoldEggsThatTurnACrossingHatToAGhost() throws Exception {
        Phone phone = new Phone();
        Phone.saveRecords(0, 1, 0, 5, 30);
        phone.loadGame();
        // 30 saved stars load as 31; FIRE spends one and lays bold eggs.
        assertEquals(31, phone.stars());
        phone.key(Canvas.FIRE);
        Phone.waitFor(() -> phone.stars() == 30);
        assertTrue(phone.board().getBoldEggs() > 0);
        boolean[] ghosts = (boolean[]) Phone.field(phone.view, "actorGhosts");
        // FIRE is pressed every 150 ms until actorGhosts[0] is set, failing if the stars run out
        // first.
        while (!ghosts[0]) {
            phone.key(Canvas.FIRE);
            Thread.sleep(150);
            assertTrue("no star left", phone.stars() > 0);
        }
    }

    @Test
    public void clearingLevelTwentyOneShowsCongratulations() throws Exception {
        Phone phone = new Phone();
        Phone.saveRecords(0, 20, 10, 5, 0);
        phone.loadGame();
        // Saved level 20 loads as level 21; clearing it must show the congratulations text and
        // store the shown score as record 1.
        assertEquals(21, phone.shown("levelIndex"));
        phone.layAllEggsUntil(() -> phone.text.indexOf("Congratulations!!!") >= 0);
        Phone.waitFor(() -> Phone.record(1) > 0);
        assertEquals(phone.shown("score"), Phone.record(1));
    }
}
