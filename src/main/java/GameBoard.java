import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The level map: 21 x 21 cells, one byte a cell, row after row. Tiles are 0 floor, 1 wall, 3 black
 * spot, 4 gold egg, 5 light egg, 6 bold egg and 7 red egg.
 */
public class GameBoard {

    private final static int size = 21;
    private int cellSize;
    private int yOffset;
    /**
     * levelStart keeps the map as loaded, so reset can always restore it; data is the working copy
     * that eggs are laid on.
     */
    private byte[] levelStart = new byte[size * size];
    private byte[] data = new byte[size * size];
    /**
     * Ticks since the level started; the later Bobi lays an egg, the less it is worth.
     */
    private int clock;
    private int markedCol;
    private int markedRow;

    public GameBoard(int cellSize, int yOffset) {
        this.cellSize = cellSize;
        this.yOffset = yOffset;
    }

    /**
     * Reads map n from /level<n>.txt, 21 lines of 21 digits. Without such a map the board stays
     * as it is.
     */
    public void loadLevel(int n) {
        InputStream in = getClass().getResourceAsStream("/level" + n + ".txt");

        if (in == null) {
            return;
        }

        try {
            int i = 0;
            int c;

            // Only digits fill cells, so line breaks and other characters are skipped. Reading
            // stops after 441 cells, and a short file leaves the later cells as they were.
            while (i < levelStart.length && (c = in.read()) != -1) {
                if (c >= '0' && c <= '9') {
                    levelStart[i++] = (byte) (c - '0');
                }
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This also runs after an IOException, keeping whatever cells were read.
        reset();
    }

    /**
     * Puts the level back as it was loaded and starts its clock again.
     */
    public void reset() {
        System.arraycopy(levelStart, 0, data, 0, data.length);
        clock = 0;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Cells outside the board read as wall.
     */
    public byte getTile(int col, int row) {
        if (col < 0 || row < 0 || col >= size || row >= size) {
            return 1;
        }

        // Row after row: cell (2, 1) is data[1 * 21 + 2], index 23.
        return data[row * size + col];
    }

    public void setTile(byte tile, int col, int row) {
        // There is no bounds check here. markCell and useStar write only where getTile saw a spot
        // or an egg, so they only write cells on the board.
        data[row * size + col] = tile;
    }

    public int getCollision(int col, int row) {
        return getTile(col, row) == 1 ? 1 : 0;
    }

    /**
     * Lays an egg on every black spot under the 3x3 block whose top-left cell is (col, row): gold
     * for the first 300 ticks of the level, light until 600, red after.
     */
    public void markCell(int col, int row) {
        byte egg = 7;

        // Clock 299 gives gold, 300 gives light, 599 light and 600 red.
        if (clock < 300) {
            egg = 4;
        } else if (clock < 600) {
            egg = 5;
        }

        markedCol = col;
        markedRow = row;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Off-board cells read as wall, so a block hanging over the edge lays eggs only on
                // cells on the board.
                if (getTile(col + i, row + j) == 3) {
                    setTile(egg, col + i, row + j);
                }
            }
        }
    }

    public void update() {
        clock++;
    }

    /**
     * Turns the eggs under the block that markCell last marked into bold eggs.
     */
    public void useStar() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Greater than 3 takes every egg tile, 4 to 7; spots under the block stay spots.
                // Before any markCell, the block is the one at (0, 0).
                if (getTile(markedCol + i, markedRow + j) > 3) {
                    setTile((byte) 6, markedCol + i, markedRow + j);
                }
            }
        }
    }

    private int count(int tile) {
        int result = 0;

        for (int i = 0; i < data.length; i++) {
            if (data[i] == tile) {
                result++;
            }
        }

        return result;
    }

    public int getGoldEggs() {
        return count(4);
    }

    public int getLightEggs() {
        return count(5);
    }

    public int getRedEggs() {
        return count(7);
    }

    public int getBoldEggs() {
        return count(6);
    }

    public boolean isCleared() {
        return count(3) == 0;
    }

    public void draw(Graphics g) {
        g.setColor(GameColor.WHITE.getRgb());
        // The background moves up by yOffset like every cell drawCell fills.
        g.fillRect(0, -yOffset, size * cellSize, size * cellSize);

        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                drawCell(g, col, row);
            }
        }
    }

    public void drawCell(Graphics g, int col, int row) {
        int tile = getTile(col, row);
        GameColor color = null;

        if (tile == 1) {
            color = GameColor.TEAL;
        } else if (tile == 3) {
            color = GameColor.BLACK;
        } else if (tile == 4) {
            color = GameColor.ORANGE;
        } else if (tile == 5) {
            color = GameColor.PINK;
        } else if (tile == 6) {
            color = GameColor.BLUE;
        } else if (tile == 7) {
            color = GameColor.RED;
        }

        // Floor and any other tile draw nothing, so the white background shows.
        if (color != null) {
            g.setColor(color.getRgb());
            g.fillRect(col * cellSize, row * cellSize - yOffset, cellSize, cellSize);
        }
    }
}
