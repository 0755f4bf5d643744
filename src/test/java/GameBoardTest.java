/*
 * Checks the level map on maps loaded from the level resources: walls at and beyond the border,
 * which egg markCell lays as the clock runs, what useStar and reset change, when a level counts as
 * cleared, and that each of the seven maps is well formed and reachable by a 3x3 figure. Boards
 * come from PlayTest.map, and tick advances their clock.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.junit.Test;

public class GameBoardTest {

    @Test
    public void cellsOutsideTheBoardAreWallsAndSpotsAreFree() {
        GameBoard board = PlayTest.map(1);
        assertEquals(1, board.getCollision(-1, 10));
        assertEquals(1, board.getCollision(21, 10));
        assertEquals(1, board.getCollision(10, -1));
        assertEquals(1, board.getCollision(10, 21));
        assertEquals(1, board.getCollision(0, 0));
        assertEquals(3, board.getTile(11, 11));
        // A black spot is tile 3, and only tile 1 collides, so a spot reads as free.
        assertEquals(0, board.getCollision(11, 11));
    }

    @Test
    public void eggsTurnFromGoldToLightToRedAsTheLevelClockRuns() {
        GameBoard board = PlayTest.map(1);
        board.markCell(10, 10);
        assertEquals(4, board.getTile(11, 11));
        // After 300 ticks the clock is 300: no longer below 300 but below 600, so the next egg is
        // light. After 600 ticks it is red.
        tick(board, 300);
        board.markCell(7, 10);
        assertEquals(5, board.getTile(8, 11));
        tick(board, 300);
        board.markCell(4, 10);
        assertEquals(7, board.getTile(5, 11));
        // markCell only replaces tile 3, so the gold egg laid first stays gold.
        assertEquals(4, board.getTile(11, 11));
    }

    @Test
    public void aStarMakesTheEggsLastMarkedBold() {
        GameBoard board = PlayTest.map(1);
        board.markCell(10, 10);
        board.markCell(7, 10);
        int marked = board.getGoldEggs();
        board.useStar();
        // useStar works on the last marked block, (7,10), whose three eggs turn bold while the
        // eggs of block (10,10) stay gold.
        assertEquals(3, board.getBoldEggs());
        assertEquals(marked - 3, board.getGoldEggs());
        assertEquals(4, board.getTile(11, 11));
        assertEquals(3, board.getTile(2, 11));
    }

    @Test
    public void theLevelIsClearedWhenNoSpotIsLeft() {
        GameBoard board = PlayTest.map(1);
        assertFalse(board.isCleared());
        // Top-left corners 0 to 18 give blocks that together cover columns and rows 0 to 20, so no
        // spot is left.
        for (int col = 0; col < 19; col++) {
            for (int row = 0; row < 19; row++) {
                board.markCell(col, row);
            }
        }
        assertTrue(board.isCleared());
    }

    @Test
    public void resetTakesTheEggsAwayAndRestartsTheClock() {
        GameBoard board = PlayTest.map(1);
        byte[] start = board.getData().clone();
        // 600 ticks would make red eggs; reset sets the clock to 0 again, so the same block gives
        // gold.
        tick(board, 600);
        board.markCell(10, 10);
        board.reset();
        assertArrayEquals(start, board.getData());
        board.markCell(10, 10);
        assertEquals(4, board.getTile(11, 11));
    }

    @Test
    public void aLevelWithNoMapLeavesTheBoardAsItIs() {
        GameBoard board = PlayTest.map(2);
        byte[] before = board.getData().clone();
        // With no /level0.txt, loadLevel returns before reading or calling reset, so map 2 stays.
        board.loadLevel(0);
        assertArrayEquals(before, board.getData());
    }

    @Test
    public void everyMapHasItsStartsFreeAndEveryFreeCellWithinReach() throws Exception {
        for (int n = 1; n <= 7; n++) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    GameBoard.class.getResourceAsStream("/level" + n + ".txt")));
            for (int row = 0; row < 21; row++) {
                // 21 digits, a wall at both ends and only floor, wall or spot between, so no map
                // starts with eggs.
                assertTrue(in.readLine().matches("1[013]{19}1"));
            }
            GameBoard board = PlayTest.map(n);
            for (int i = 0; i < 21; i++) {
                assertEquals(1, board.getTile(i, 0) & board.getTile(i, 20) & board.getTile(0, i) & board.getTile(20, i));
            }
            // Every place a 3x3 figure can reach from Bobi's start, one cell a step.
            Set<Integer> reached = new HashSet<Integer>();
            Stack<Integer> todo = new Stack<Integer>();
            // A position is encoded as row * 21 + col; the search starts at top-left (10,10).
            todo.push(10 * 21 + 10);
            while (!todo.isEmpty()) {
                int at = todo.pop();
                // A step across a row end wraps to a top-left at column 0 or 20, and both blocks
                // hold a wall (column 0 of every row, or column 21 off the board), so fits rejects
                // them, as it does negative positions; reached.add refuses repeats, so the loop
                // ends.
                if (fits(board, at % 21, at / 21) && reached.add(at)) {
                    todo.push(at - 1);
                    todo.push(at + 1);
                    todo.push(at - 21);
                    todo.push(at + 21);
                }
            }
            assertTrue(reached.contains(1 * 21 + 1) && reached.contains(1 * 21 + 10) && reached.contains(10 * 21 + 1));
            for (int col = 0; col < 21; col++) {
                for (int row = 0; row < 21; row++) {
                    boolean covered = board.getCollision(col, row) == 1;
                    for (int at : reached) {
                        covered |= col - at % 21 >= 0 && col - at % 21 < 3 && row - at / 21 >= 0 && row - at / 21 < 3;
                    }
                    assertTrue("map " + n + " cell " + col + "," + row, covered);
                }
            }
        }
    }

    static void tick(GameBoard board, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            board.update();
        }
    }

    /**
     * True when the 3x3 block with top-left (col, row) holds no wall; i % 3 steps the column, i /
     * 3 the row, so i = 5 checks (col + 2, row + 1).
     */
    static boolean fits(GameBoard board, int col, int row) {
        for (int i = 0; i < 9; i++) {
            if (board.getCollision(col + i % 3, row + i / 3) == 1) {
                return false;
            }
        }
        return true;
    }
}
