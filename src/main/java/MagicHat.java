/*
 * Moves and draws one enemy hat, a 3×3-cell block on the GameBoard grid, using Bobi's cell and
 * pixel scheme. Each tick the caller runs move, which picks a direction and stores the next cell
 * through setDirection, then draw, which erases the old footprint, commits that cell and paints
 * the hat or its ghost image. In normal mode the hat re-plans with steer, using its variant as the
 * mode, only when the set of free directions around it changes. In ghost mode it runs straight and
 * turns through chooseNextMove at walls. collectEggs and containsCell test the footprint against
 * board tiles and outside cells.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/// <summary>
/// Kouzelný klobouk pohybující se po herní ploše.
/// </summary>
public class MagicHat {
    
    /// <summary>
    /// Velikost v buňkách
    /// </summary>
    private final int gridSize = 3;
    
    /// <summary>
    /// Velikost buňky
    /// </summary>
    private int cellSize;


    
    /// <summary>
    /// Pozice v mapě
    /// </summary>
    private int col, row, next_col, next_row;

    /// <summary>
    /// Směr
    /// </summary>
    private int direction;
    
    /// <summary>
    /// Co má vykreslit
    /// </summary>
    private int frame = 0;

    /**
     * Selects the image file, the start cell in init and the steer mode in move (0, 1 or 2).
     */
    private int variant;
    /**
     * The validSquareSum seen on the previous non-ghost move; a change triggers steer.
     */
    private int lastCheck;
    private Image image;
    private Image ghostImage;    
    /**
     * Replaced by init, so the board given to the constructor only serves until then.
     */
    private GameBoard board;
    
    /// <summary>
    /// Další směr pro směry 1 až 4
    /// </summary>
    private int[] turnOrder = { 3, 4, 1, 2 };
    private int yOffset;
    /**
     * Only mode 2 of steer draws from it.
     */
    private Random random;

    
    public MagicHat(GameBoard board, int variant, int cellSize, int yOffset)
    {
        this.board = board;
        this.variant = variant;
        this.cellSize = cellSize;
        this.yOffset = yOffset;
        random = new Random();
        try {
            // Size 2 gives Tiny, size 3 gives Small, and any other size uses no suffix. Each if
            // stands alone, so the variant checks and the ghost load run for every size. A variant
            // outside 0 to 2 leaves image null, and an IOException leaves the images not yet
            // loaded null.
            String suff = "";
            if (this.cellSize  == 2)
                suff = "Tiny";
                if (this.cellSize == 3)
                    suff = "Small";
                    if(variant == 0)
                    {
                        image = Image.createImage("/MagicHat" + suff + ".png");
                    } 
                    if(variant == 1)
                    {
                        image = Image.createImage("/MagicHatViollet" + suff + ".png");
                    } 
                    if(variant == 2)
                    {
                        image = Image.createImage("/MagicHatPurple" + suff + ".png");
                    }                    
                    ghostImage = Image.createImage("/MagicHatGhost" + suff + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    protected void init(GameBoard m)
    {
        board = m;
        // Nastavit klobouk na startovací pozici                
        if(variant == 0)
        {
            // Start cells: variant 0 at (1, 1), variant 1 at (10, 1), and any other variant at (1,
            // 10). These are the footprint's top-left cells.
            col = 1;
            row = 1;
        }
        else if(variant == 1)
        {
            col = 10;
            row = 1;
        }
        else {
            col = 1;
            row = 10;
        }
        direction = 1;
        frame = 1;
        // With lastCheck at 0, the first non-ghost move runs steer unless no direction is free,
        // because only that case sums to 0.
        lastCheck = 0;
    }
    
    public void advanceDirection()
    {
        // turnOrder maps 1→3, 2→4, 3→1 and 4→2, reversing the direction. Only direction changes;
        // the stored next cell stays until setDirection runs. A direction outside 1 to 4 indexes
        // past the array.
        direction = turnOrder[direction - 1];
    }
    
    /// <summary>
    /// Přesunout se po ploše
    /// </summary>
    /// <param name="targetCol">cíl (horizontálně)</param>
    /// <param name="targetRow">cíl (vertikálně)</param>
    /// <param name="ghost">duch?</param>
    void move(int targetCol, int targetRow, boolean ghost)
    {
        // Ghost hat does not optimize anything, it just uses own logic
        if (ghost)
        {
            // If the current direction is free, keep going
            if (isDirectionFree(direction))
            {
                // Recomputes the next cell from the current position in the same direction.
                setDirection(direction);
            }
            else
            {
                chooseNextMove();
            }
        }
        else
        {
            // Změnily se volné směry?
                int currentCheck = validSquareSum();
                // An unchanged sum means the same sides are open as last time, so the hat keeps
                // going. For example, in a left-right corridor the sum stays 1+9=10 until a side
                // opening changes it.
                if (lastCheck==currentCheck)
                {
                    setDirection(direction);
                }
                else
                {
                    // Choose how we should move
                    lastCheck = currentCheck;
                    // The variant doubles as the steer mode, so each hat keeps one chasing style
                    // for its whole life.
                    steer(targetCol, targetRow, variant);
                }
            
        }
    }
    
    /// <summary>
    /// Změnit aktuální směr klobouka a tudíž i kam se posunout
    /// </summary>
    /// <param name="newD">nový směr klobouku</param>
    void setDirection(int newD)
    {
        // Same mapping as Bobi: 1 left, 2 up, 3 right, 4 down, each one cell from col/row. Other
        // values keep the old target.
        if (newD == 1)
        {
            next_col = col - 1;
            next_row = row;
        }
        else if (newD == 2)
        {
            next_col = col;
            next_row = row - 1;
        }
        else if (newD == 3)
        {
            next_col = col + 1;
            next_row = row;
        }
        else if (newD == 4)
        {
            next_col = col;
            next_row = row + 1;
        }
        direction = newD;
    }
    
    /// <summary>
    /// Součet čtverců volných směrů, mění se se změnou okolí
    /// </summary>
    int validSquareSum()
    {
        // Squaring 1 to 4 gives 1, 4, 9 and 16, and every subset of these has a different sum from
        // 0 to 30. For example, left and right give 10 and up and down give 20, so equal sums mean
        // the same set of free sides.
        int result = 0;
        for (int dir = 1; dir < 5; dir++)
        {
            if (isDirectionFree(dir))
            {
                result += dir * dir;
            }
        }
        return result;
    }
    
    /// <summary>
    /// True if hat can continue in this direction,false if there is a wall
    /// </summary>
    /// <param name="dir">Direction</param>
    boolean isDirectionFree(int dir)
    {
        // Tests the three cells just past the footprint edge on that side; only collision value 1
        // blocks, and anything other than 1 to 3 is checked as down.
        boolean result = false;
        if (dir == 1)
        {
            if ((board.getCollision(col - 1, row) != 1) && (board.getCollision(col - 1, row + 1) != 1) && (board.getCollision(col - 1, row + 2) != 1))
            {
                result = true;
            }
        }
        else if (dir == 2)
        {
            if ((board.getCollision(col, row - 1) != 1) && (board.getCollision(col + 1, row - 1) != 1) && (board.getCollision(col + 2, row - 1) != 1))
            {
                result = true;
            }
        }
        else if (dir == 3)
        {
            if ((board.getCollision(col + 3, row) != 1) && (board.getCollision(col + 3, row + 1) != 1) && (board.getCollision(col + 3, row + 2) != 1))
            {
                result = true;
            }
        }
        else
        {
            if ((board.getCollision(col, row + 3) != 1) && (board.getCollision(col + 1, row + 3) != 1) && (board.getCollision(col + 2, row + 3) != 1))
            {
                result = true;
            }
        }
        return result;
    }
    
    /// <summary>
    /// Vykreslení podkladu
    /// </summary>
    /// <param name="g">plátno</param>
    void drawArea(Graphics g)
    {
        // Smazat všechno
        g.setColor(GameColor.WHITE.getRgb());
        // Erases the gridSize×gridSize-cell square with white and redraws the board cells there,
        // clearing the hat's old image before it moves.
        int areaW = gridSize * cellSize;
        g.fillRect(col * cellSize, row * cellSize - yOffset, areaW, areaW);
        // Nakreslit herní plochu
        int i, j;
        for (i = 0; i < gridSize; i++)
        {
            for (j = 0; j < gridSize; j++)
            {
                board.drawCell(g, col + i, row + j);
            }
        }
    }
    
    /// <summary>
    /// Vykreslit klobouk na plochu
    /// </summary>
    /// <param name="g">plátno</param>
    /// <param name="ghost">duch?</param>
    public void draw(Graphics g, boolean ghost)
    {
        // Vymazat prostor
        drawArea(g);
        // Pohnout se na nove misto
        col = next_col;
        row = next_row;
        // Pixel corner of the new position; the erase above used the old col/row.
        int paintX = col * cellSize;
        // The image and the spark pixels are both shifted up by yOffset, as drawArea is.
        int paintY = row * cellSize - yOffset;        
        // The ghost image is drawn with no spark pixels.
        if (ghost)
        {
            // Vykreslit ducha
            g.drawImage(ghostImage, paintX, paintY, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            // Blesk
            g.setColor(GameColor.BLUE.getRgb());
            // The spark changes with frame: frames 1 and 2 draw single pixels, and frame 0 draws
            // none. A drawLine with equal endpoints sets one pixel. The hat image is painted
            // afterwards, so it covers any spark pixel under an opaque part of it.
            if (frame == 1)
            {
                // At cellSize 2 the sparks are two diagonal pixels. Larger cells use one pixel in
                // frame 1 and five in frame 2.
                if (cellSize  == 2)
                {
                    g.drawLine(paintX, paintY, paintX, paintY);
                    g.drawLine(paintX + 1, paintY + 1, paintX + 1, paintY + 1);
                }
                else
                {
                    g.drawLine(paintX + 2, paintY + 1, paintX + 2, paintY + 1);
                }
            }
            else if (frame == 2)
            {
                if (cellSize  == 2)
                {
                    g.drawLine(paintX + 1, paintY, paintX + 1, paintY);
                    g.drawLine(paintX, paintY + 1, paintX, paintY + 1);
                }
                else
                {
                    g.drawLine(paintX + 2, paintY + 1, paintX + 2, paintY + 1);
                    g.drawLine(paintX + 1, paintY, paintX + 1, paintY);
                    g.drawLine(paintX + 1, paintY + 2, paintX + 1, paintY + 2);
                    g.drawLine(paintX + 3, paintY, paintX + 3, paintY);
                    g.drawLine(paintX + 3, paintY + 2, paintX + 3, paintY + 2);
                }
            }
            // Vykreslit klobouk
            g.drawImage(image, paintX, paintY, Graphics.TOP | Graphics.LEFT);
        }
        // The frame cycles 0, 1, 2, 0 on every draw, in ghost mode too; init starts it at 1.
        frame++;
        if (frame > 2)
        {
            frame = 0;
        }

    }
    
    public int getCol(){
        return col;
    }
    
    public int getRow()
    {
        return row;
    }

    public boolean collectEggs() {
        // Scans all nine footprint cells and replaces every tile 6 with tile 3. It returns true if
        // at least one was replaced, and false with the board unchanged otherwise.
        boolean collected = false;
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                if (board.getTile(col + i, row + j) == 6) {
                    collected = true;
                    // Remove egg from the map
                    board.setTile((byte)3, col + i, row + j);
                }
            }
        }
        return collected;
    }

    public boolean containsCell(int n, int p)
    {
        boolean collided = false;
        // Tests the middle cell (n+1, p+1) of a 3×3 block with top-left (n, p) against the hat's
        // footprint. With the hat at (10, 10), n and p from 9 to 11 give true.
        if (n + 1 >= col && n + 1 <= col + 2 && p + 1 >= row && p + 1 <= row + 2)
        {
            collided = true;
        }
        return collided;
    }
    
    /// <summary>
    /// Try the current direction first, then the other ones in a fixed order,
    /// and take the first free one.
    /// </summary>
    void chooseNextMove()
    {
        // Same priority as Bobi: straight on, then the clockwise side, then the other side, then
        // back. In direction 2 the order is up, right, left, down.
        int[] directions = new int[4];
        int i;
        boolean imDone = false;
        i = 0;
        if (direction == 1)
        {
            directions[0] = 1;
            directions[1] = 2;
            directions[2] = 4;
            directions[3] = 3;
        }
        else if (direction == 2)
        {
            directions[0] = 2;
            directions[1] = 3;
            directions[2] = 1;
            directions[3] = 4;
        }
        else if (direction == 3)
        {
            directions[0] = 3;
            directions[1] = 4;
            directions[2] = 2;
            directions[3] = 1;
        }
        else
        {
            directions[0] = 4;
            directions[1] = 1;
            directions[2] = 3;
            directions[3] = 2;
        }
        // The loop ends only on a free direction. With all four sides blocked, i reaches 4 and
        // directions[4] throws ArrayIndexOutOfBoundsException.
        while (!imDone)
        {
            if (isDirectionFree(directions[i]))
            {
                setDirection(directions[i]);
                imDone = true;
            }
            else
            {
                i++;
            }
        }
    }
    
    /// <summary>
    /// There are basically three modes for hat movement
    /// Firstly following the target along the longer distance with respect to wall collision.
    /// Secondly following the target along the shorter distance.
    /// Thirdly choosing a random direction, then the next free one.
    /// </summary>
    /// <param name="targetCol">target column</param>
    /// <param name="targetRow">target row</param>
    /// <param name="mode">movement mode</param>
    void steer(int targetCol, int targetRow, int mode)
    {
        // Signed gaps from the hat's top-left cell to the target: positive relativeX means the
        // target is to the right, positive relativeY means below. A zero gap counts as left or up
        // in the branches below.
        int relativeX = targetCol - col;
        int relativeY = targetRow - row;
        // Folow mode
        if (mode == 0)
        {
            // Mode 0 moves along the larger gap, and a tie goes to the vertical branch. For
            // example, a gap of (5, -2) tries right first.
            if (Math.abs(relativeX) > Math.abs(relativeY))
            {
                // Try to rotate towards player
                int towards;
                int backup;
                if (relativeX>0)
                {
                    towards = 3;
                    backup = 1;
                }
                else
                {
                    towards = 1;
                    backup = 3;
                }
                // If the way toward the target is blocked, the hat tries the vertical side toward
                // the target, then the other vertical side, then backup. Backup moves away from
                // the target and is set without a wall check.
                if (isDirectionFree(towards))
                {
                    setDirection(towards);
                }
                else
                {
                    int side;
                    int otherSide;
                    if (relativeY > 0)
                    {
                        side = 4;
                        otherSide = 2;
                    }
                    else
                    {
                        side = 2;
                        otherSide = 4;
                    }
                    if (isDirectionFree(side))
                    {
                        setDirection(side);
                    }
                    else
                    {
                        if (isDirectionFree(otherSide))
                        {
                            setDirection(otherSide);
                        }
                        else
                        {
                            setDirection(backup);
                        }
                    }
                }
            }
            else
            {
                // Try to rotate towards player
                int towards;
                int backup;
                if (relativeY > 0)
                {
                    towards = 4;
                    backup = 2;
                }
                else
                {
                    towards = 2;
                    backup = 4;
                }
                // The vertical branch: it tries up or down toward the target, then the horizontal
                // side toward it, then the other horizontal side, then the opposite vertical
                // direction.
                if (isDirectionFree(towards))
                {
                    setDirection(towards);
                }
                else
                {
                    int side;
                    int otherSide;
                    if (relativeX > 0)
                    {
                        side = 3;
                        otherSide = 1;
                    }
                    else
                    {
                        side = 1;
                        otherSide = 3;
                    }
                    if (isDirectionFree(side))
                    {
                        setDirection(side);
                    }
                    else
                    {
                        if (isDirectionFree(otherSide))
                        {
                            setDirection(otherSide);
                        }
                        else
                        {
                            setDirection(backup);
                        }
                    }
                }
            }
        }
        // Column mode
        else if (mode == 1)
        {
            // Mode 1 chases along the smaller gap.
            if (Math.abs(relativeX) < Math.abs(relativeY))
            {
                // Try to rotate towards player
                int towards;
                int backup;
                // Mode 1 uses the axis with the smaller gap, and a tie goes to the vertical
                // branch. For example, a gap of (5, -2) tries up first, where mode 0 would try
                // right.
                if (relativeX > 0)
                {
                    towards = 3;
                    backup = 1;
                }
                else
                {
                    towards = 1;
                    backup = 3;
                }
                if (isDirectionFree(towards))
                {
                    setDirection(towards);
                }
                else
                {
                    int side;
                    int otherSide;
                    if (relativeY > 0)
                    {
                        side = 4;
                        otherSide = 2;
                    }
                    else
                    {
                        side = 2;
                        otherSide = 4;
                    }
                    if (isDirectionFree(side))
                    {
                        setDirection(side);
                    }
                    else
                    {
                        if (isDirectionFree(otherSide))
                        {
                            setDirection(otherSide);
                        }
                        else
                        {
                            setDirection(backup);
                        }
                    }
                }
            }
            else
            {
                // Try to rotate towards player
                int towards;
                int backup;
                if (relativeY>0)
                {
                    towards = 4;
                    backup = 2;
                }
                else
                {
                    towards = 2;
                    backup = 4;
                }
                if (isDirectionFree(towards))
                {
                    setDirection(towards);
                }
                else
                {
                    int side;
                    int otherSide;
                    if (relativeX > 0)
                    {
                        side = 3;
                        otherSide = 1;
                    }
                    else
                    {
                        side = 1;
                        otherSide = 3;
                    }
                    if (isDirectionFree(side))
                    {
                        setDirection(side);
                    }
                    else
                    {
                        if (isDirectionFree(otherSide))
                        {
                            setDirection(otherSide);
                        }
                        else
                        {
                            setDirection(backup);
                        }
                    }
                }
            }
        }
        // Random direction, then the next free one
        else if (mode == 2)
        {
            // Starts at a random direction from 1 to 4. Math.abs(Integer.MIN_VALUE) stays
            // negative, but that value divides by 4, so i is 1 and still in range.
            int i = Math.abs(random.nextInt()) % 4 + 1;
            boolean set = false;
            // Walks 1, 2, 3, 4 and wraps back to 1 from the random start until it finds a free
            // side; the loop ends only when one exists.
            while (!set)
            {
                if (isDirectionFree(i))
                {
                    setDirection(i);
                    set = true;
                }
                else
                {
                    i++;
                    if (i == 5)
                    {
                        i = 1;
                    }
                }
            }
            setDirection(i);
        }
    }
}
