/*
 * Moves and draws the player's 3×3-cell sprite on a GameBoard grid. The caller queues a turn with
 * queueDirection. chooseNextMove takes that turn if the side is free, otherwise it keeps the
 * current direction or picks a fallback. setDirection stores the target cell in next_col/next_row,
 * and draw erases the old footprint by repainting the board cells under it, commits the target as
 * the new position and paints a frame. Walls come from getCollision, and every pixel position is
 * the cell index times cellSize, with yOffset subtracted from y.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/// <summary>
/// Postava Bobiho
/// </summary>
public class Bobi
{

    /// <summary>
    /// Velikost v buňkách
    /// </summary>
    private final int spriteSize = 3;    
    /// <summary>
    /// Kolika různými sprity se objekt animuje
    /// </summary>
    private final int frameCount = 2;
    
    /**
     * Pixels per board cell; the constructor also uses it to pick which image files to load.
     */
    private int cellSize;
    /**
     * Subtracted from every pixel y, so the whole sprite and its erased area are drawn this many
     * pixels higher than row * cellSize.
     */
    private int yOffset;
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
    private byte frameIndex = 0;
    /// <summary>
    /// Směr, kterým se má vydat, jakmile bude volno
    /// </summary>
    private int queuedDirection;
    /// <summary>
    /// Rozměry zobrazení pro obnovení ořezu
    /// </summary>
    private int viewWidth;
    private int viewHeight;    
    /// <summary>
    /// Dva sprity
    /// </summary>
    private Image[] frames;
    /// <summary>
    /// Obrázek obláčku se třemi snímky vedle sebe
    /// </summary>
    private Image puffImage;
    /**
     * Width of one of the three side-by-side puff frames: the image width divided by 3 with
     * integer division, e.g. 30 px gives 10.
     */
    private int puffStep;
    private int puffHeight;
    /**
     * Replaced by init, so the board given here only serves until the first init call.
     */
    private GameBoard board;
    


    /// <summary>
    /// Create new Bobi object
    /// </summary>
    /// <param name="board">Game map</param>
    /// <param name="cellSize">Cell size</param>
    /// <param name="yOffset">Vertical offset</param>
    /// <param name="viewWidth">View width</param>
    /// <param name="viewHeight">View height</param>
    public Bobi(GameBoard board, int cellSize, int yOffset, int viewWidth, int viewHeight)
    {
        this.board = board;
        frames = new Image[frameCount];
        queuedDirection = 0;
        this.cellSize = cellSize;
        this.yOffset = yOffset;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Načíst sprity
        try {
            // Each if stands alone, and all the loading lines run whatever cellSize is. Size 2
            // gives Tiny and size 3 gives Small. Above 4 gives Large for the Bobi frames only,
            // because the puff is loaded before that check. Any other size, such as 4, uses no
            // suffix.
            String suff = "";
            if (cellSize  == 2)
                suff = "Tiny";
                if (cellSize == 3)
                    suff = "Small";
                    puffImage = Image.createImage("/puff" + suff + ".png");
                    puffStep = puffImage.getWidth() / 3;
                    puffHeight = puffImage.getHeight();
                    if (cellSize > 4)
                        suff = "Large";
                        for (int i = 0; i < frameCount; i++) {
                            // Frames are numbered from 1 in the file name, e.g. cellSize 3 loads
                            // /bobiSmall1.png and /bobiSmall2.png.
                            String filename = "/bobi" + suff + (i + 1) + ".png"; 
                            frames[i] = Image.createImage(filename);
                        }
        } catch (IOException e) {
            // Images loaded before the failure stay set; the rest stay null.
            e.printStackTrace();
        }
    }

    /// <summary>
    /// Nastavit startovní pozici
    /// </summary>
    /// <param name="m">mapa</param>
    void init(GameBoard m)
    {
        // init sets col and row but not next_col/next_row. chooseNextMove or setDirection must
        // therefore run before the next draw, which otherwise moves the sprite to the stale
        // target.
        board = m;
        // Start position
        col = 10;
        row = 10;        
        direction = 1;
        board.reset();
    }
    
    /// <summary>
    /// Vybrat a nastavit směr
    /// </summary>
    void chooseNextMove()
    {
        // A queued turn is taken only once that side is free. Until then it stays queued, so a
        // turn pressed early happens at the next opening.
        if (queuedDirection != 0 && isDirectionFree(queuedDirection))
        {
            direction = queuedDirection;
            queuedDirection = 0;
        }

        // Prefer the current direction, then the sides, then turning back
        if (direction == 1)
        {
            // Direction codes follow setDirection: 1 left, 2 up, 3 right, 4 down. While moving
            // left the order is left, up, down, right, so the clockwise side is tried before the
            // other side.
            if (isDirectionFree(direction))
            {
                setDirection(1);
            }
            else if (isDirectionFree(2))
            {
                setDirection(2);
            }
            else if (isDirectionFree(4))
            {
                setDirection(4);
            }
            else
            {
                setDirection(3);
            }
        }
        else if (direction == 2)
        {
            // Moving up: up, right, left, down.
            if (isDirectionFree(direction))
            {
                setDirection(2);
            }
            else if (isDirectionFree(3))
            {
                setDirection(3);
            }
            else if (isDirectionFree(1))
            {
                setDirection(1);
            }
            else
            {
                setDirection(4);
            }
        }
        else if (direction == 3)
        {
            // Moving right: right, down, up, left.
            if (isDirectionFree(direction))
            {
                setDirection(3);
            }
            else if (isDirectionFree(4))
            {
                setDirection(4);
            }
            else if (isDirectionFree(2))
            {
                setDirection(2);
            }
            else
            {
                setDirection(1);
            }
        }
        else
        {
            // Any direction other than 1 to 3 is handled as down: down, left, right, up.
            if (isDirectionFree(direction))
            {
                setDirection(4);
            }
            else if (isDirectionFree(1))
            {
                setDirection(1);
            }
            else if (isDirectionFree(3))
            {
                setDirection(3);
            }
            else
            {
                setDirection(2);
            }
        }
    }
    
    /// <summary>
    /// Nastavit směr a příští pozici
    /// </summary>
    /// <param name="newD">Nový směr</param>
    void  setDirection(int newD)
    {
        // The target is always one cell from the current col/row: 1 is left, 2 is up, 3 is right
        // and 4 is down, since draw maps a higher row to a lower point on screen. Any other value
        // keeps the old target but still becomes the direction.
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
    /// Zda je ve směru volno (bez zdi)
    /// </summary>
    /// <param name="dir">Směr</param>
    boolean  isDirectionFree(int dir)
    {
        // Checks the three cells just outside the footprint col..col+2, row..row+2 on the given
        // side. For example, at (10, 10) moving right it checks (13, 10), (13, 11) and (13, 12).
        // Only collision value 1 blocks, and any dir other than 1 to 3 is checked as down.
        boolean result = false;
        if (dir == 1)
        {
            if (board.getCollision(col - 1, row) != 1 && board.getCollision(col - 1, row + 1) != 1 && board.getCollision(col - 1, row + 2) != 1)
            {
                result = true;
            }
        }
        else if (dir == 2)
        {
            if (board.getCollision(col, row - 1) != 1 && board.getCollision(col + 1, row - 1) != 1 && board.getCollision(col + 2, row - 1) != 1)
            {
                result = true;
            }
        }
        else if (dir == 3)
        {
            if (board.getCollision(col + 3, row) != 1 && board.getCollision(col + 3, row + 1) != 1 && board.getCollision(col + 3, row + 2) != 1)
            {
                result = true;
            }
        }
        else
        {
            if (board.getCollision(col, row + 3) != 1 && board.getCollision(col + 1, row + 3) != 1 && board.getCollision(col + 2, row + 3) != 1)
            {
                result = true;
            }
        }

        return result;
    }

    public void queueDirection(int d)
    {
        // Zero clears the queue, since chooseNextMove treats 0 as nothing queued.
        queuedDirection = d;
    }


    /// <summary>
    /// Překreslit podklad pod Bobim
    /// </summary>
    /// <param name="g">platno</param>
    protected void drawArea(Graphics g)
    {
        // Fills the whole footprint with white, then redraws the board over it. With cellSize 3
        // that is a 9×9 px square at (col*3, row*3 - yOffset).
        g.setColor(GameColor.WHITE.getRgb());
        int areaW = spriteSize * cellSize;
        g.fillRect(col * cellSize, row * cellSize - yOffset, areaW, areaW);

        // Nakreslit herní plochu
        int i, j;
        for (i = 0; i < spriteSize; i++)
        {
            for (j = 0; j < spriteSize; j++)
            {                
                // Each of the nine cells under the sprite is repainted, so walls and items under
                // it reappear once it leaves.
                board.drawCell(g, col + i, row + j);
            }
        }    
    }
    

    /// <summary>
    /// Vykreslit objekt
    /// </summary>
    /// <param name="g">plátno</param>
    public void draw(Graphics g)
    {
        // Smazat prostredi
        drawArea(g);
        // Posunout pozici
        col = next_col;
        // The move is committed only after drawArea has erased the old footprint; swapping these
        // steps would erase the new spot and leave a trail.
        row = next_row;
        // Left shows frame 0 and right shows frame 1. Up and down leave frameIndex unchanged, so
        // vertical moves keep the last horizontal facing.
        if (direction == 1)
        {
            frameIndex = 0;
        }
        if (direction == 3)
        {
            frameIndex = 1;
        }
        // Vykreslit objekt
        g.drawImage(frames[frameIndex], col * cellSize, row * cellSize - yOffset, Graphics.TOP | Graphics.LEFT);

    }
    

    /// <summary>
    /// Vykreslit obláček
    /// </summary>
    /// <param name="g">plátno</param>
    public void drawPuff(Graphics g)
    {
        // Uses the current position, which is the cell committed by the last draw.
        int paintX = col * cellSize;
        int paintY = row * cellSize;

        g.translate(paintX, paintY - yOffset);
        // clipRect intersects with the current clip, so only one frame-wide window of the strip
        // can show.
        g.clipRect(0, 0, puffStep, puffHeight);
        for (int x = 0; x < 3; x++)
        {
            // Shifting the strip left by x * puffStep puts frame x in the window. All three frames
            // are painted there in this one call, with the third ending on top.
            g.drawImage(puffImage, -x * puffStep, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.translate(-paintX, -(paintY - yOffset));

        // The clip is reset to the full view, not to whatever clip was set before the call.
        g.setClip(0, 0, viewWidth, viewHeight);
    }

    public int getCol(){
        return col;
    }
    
    public int getRow()
    {
        return row;
    }
}
