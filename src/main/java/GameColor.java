/**
 * A fixed set of named colours. Each holds a packed 0xRRGGBB value for Graphics.setColor, plus
 * optional next and previous links to other colours in the set.
 */
public class GameColor {
	public static GameColor SILVER_GRAY = new GameColor(11579568);
	public static GameColor LIGHT_GRAY  = new GameColor(13684944);
	public static GameColor SILVER      = new GameColor(12632256);
	public static GameColor LIGHT_CYAN  = new GameColor(11534591);
	public static GameColor BLACK       = new GameColor(0);
	public static GameColor GRAY        = new GameColor(8421504);
	public static GameColor BLUE        = new GameColor(255);
	public static GameColor RED         = new GameColor(16711680);
	public static GameColor YELLOW      = new GameColor(16776960);
	public static GameColor WHITE       = new GameColor(16777215);
	public static GameColor ORANGE      = new GameColor(16762880);
	public static GameColor GREEN       = new GameColor(47360);
	public static GameColor PURPLE      = new GameColor(8388800);
	public static GameColor TEAL        = new GameColor(45746);
	public static GameColor PINK        = new GameColor(16756655);
	public static GameColor CHARCOAL    = new GameColor(4210752);
	public static GameColor LIME        = new GameColor(65280);
	public static GameColor DARK_GREEN  = new GameColor(41472);
	public static GameColor BROWN       = new GameColor(11701248);
	public static GameColor OLIVE       = new GameColor(5243008);
	public static GameColor DARK_RED    = new GameColor(11665408);
	public static GameColor DARK_BLUE   = new GameColor(178);
	public static GameColor LIGHT_BLUE  = new GameColor(12632319);
	
	private int rgb;
	/**
	 * Neighbour links set only in the static block below; they stay null for colours it does not
	 * assign.
	 */
	private GameColor next;
	private GameColor previous;
		
	static{
		// Runs after all the constants above exist, since static initializers execute in textual
		// order, so every link points at a built object. Following next from BLACK gives CHARCOAL,
		// GRAY, SILVER, WHITE, then WHITE again. WHITE, BLACK, DARK_GREEN and DARK_RED link to
		// themselves at one end, so walks stop there.
		SILVER.next = WHITE;
		SILVER.previous = GRAY;
		
		LIGHT_CYAN.next = WHITE;
		LIGHT_CYAN.previous = PURPLE;
		
		BLACK.next = CHARCOAL;
		BLACK.previous = BLACK;
		
		GRAY.next = SILVER;
		GRAY.previous = CHARCOAL;
		
		BLUE.next = TEAL;
		BLUE.previous = DARK_BLUE;

		RED.next = PINK;
		RED.previous = DARK_RED;
		
		YELLOW.next = WHITE;
		YELLOW.previous = ORANGE;
		
		WHITE.next = WHITE;
		WHITE.previous = SILVER;
		
		ORANGE.next = YELLOW;
		ORANGE.previous = BROWN;
		
		GREEN.next = LIME;
		GREEN.previous = DARK_GREEN;
		
		PURPLE.next = LIGHT_CYAN;
		PURPLE.previous = OLIVE;
		
		TEAL.next = LIGHT_CYAN;
		TEAL.previous = CHARCOAL;
		
		PINK.next = WHITE;
		PINK.previous = RED;
		
		CHARCOAL.next = GRAY;
		CHARCOAL.previous = BLACK;
		
		DARK_GREEN.next = GREEN;
		DARK_GREEN.previous = DARK_GREEN;
		
		BROWN.next = ORANGE;
		BROWN.previous = CHARCOAL;
		
		OLIVE.next = PURPLE;
		OLIVE.previous = CHARCOAL;
		
		DARK_RED.next = RED;
		DARK_RED.previous = DARK_RED;
	}
	
	/**
	 * Private, so the constants above are the only instances.
	 */
	private GameColor(int rgb){
		this.rgb = rgb;
	}
	
	/**
	 * Returns null for SILVER_GRAY, LIGHT_GRAY, LIME, DARK_BLUE and LIGHT_BLUE, which the static
	 * block never links; getPrevious behaves the same.
	 */
	public GameColor getNext(){
		return next;
	}
	
	public GameColor getPrevious(){
		return previous;
	}
	
	public int getRgb(){
		return rgb;
	}
}
