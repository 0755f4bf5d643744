/*
 * The game's MIDP MIDlet. It builds the game canvas, the main menu and the settings list, creates
 * the GameController over the canvas, and routes commands from these screens in commandAction.
 * Menu choices switch the Display and call the controller. The settings list saves or loads the
 * checkpoint through RecordStorage, as 4-byte big-endian records made by ByteUtil. Static
 * references to the MIDlet, the Display and the menu let the static exitActions Runnables end the
 * app or return to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class magBoby extends MIDlet implements CommandListener {
	/**
	 * Set in the constructor so the static exitActions Runnables can reach destroyApp and
	 * notifyDestroyed.
	 */
	private static magBoby midlet;
	private static GameController controller;
	
	private Command endCommand;
	private Command menuCommand;
	private Command backCommand;
	
	/**
	 * Static so the Menu Runnable in exitActions can show it.
	 */
	private static List menuList;
	private List     settingsList;
	private List     scoreList;
	private List     aboutList;
	
	
	private static Display display;
	private GameView gameCanvas;
	
	
	public magBoby() {
		super();
		// The Display is fetched once here; the first startApp builds the screens and the controller.
		display = Display.getDisplay(this);
		midlet = this;
	}
	
	public void startApp(){
		// A resume after pauseApp goes on with the screens and the game already built.
		if (gameCanvas != null) {
			return;
		}
		// End and Back are both EXIT type and are told apart by identity in commandAction.
		endCommand = new Command("End", Command.EXIT, 1);
		menuCommand = new Command("Menu", Command.STOP, 2);
		backCommand = new Command("Back", Command.EXIT, 3);
		
		//Canvas
		gameCanvas = new GameView();
		gameCanvas.addCommand(endCommand);
		gameCanvas.addCommand(menuCommand);
		gameCanvas.setCommandListener(this);
				
		//Menu
		menuList = new List("Menu", List.IMPLICIT);
		
		menuList.append("Continue", null);
		menuList.append("New game", null);
		menuList.append("Highest score", null);
		menuList.append("Help", null);
		menuList.append("About", null);
		menuList.append("Settings", null);
		menuList.addCommand(endCommand);
		menuList.setCommandListener(this);
		
		//Settings
		settingsList = new List("Settings", List.IMPLICIT);
		settingsList.append("Save game", null);
		settingsList.append("Load game", null);
		
		settingsList.addCommand(backCommand);		
		settingsList.setCommandListener(this);		
		
		//Start 
		controller = new GameController(gameCanvas);					
		display.setCurrent(gameCanvas);
	}
	
	public void pauseApp(){
		
	}
	
	public void destroyApp(boolean unconditional){
		// Stops the controller before the display is cleared.
		controller.stop();
		display.setCurrent(null);
	}

	public void commandAction(Command c, Displayable d) {
		// Lists are told apart by identity: menuList handles selections and End, and settingsList
		// handles selections and Back.
		if (d instanceof List){
			List l = (List) d;
			
			if (l == menuList) {
				if (c == List.SELECT_COMMAND) {
					// Menu indices follow the append order in startApp: 0 Continue, 1 New game, 2
					// Highest score, 3 Help, 4 About, 5 Settings.
					int selected = l.getSelectedIndex();
					
					if (selected == 0) {
						display.setCurrent(gameCanvas);
						controller.startGame();
					}
					
					if (selected == 1) {
						display.setCurrent(gameCanvas);
						controller.restartGame();
					}
					
					if (selected == 2) {
						display.setCurrent(gameCanvas);
						controller.showHighScore();
					}
					
					if (selected == 3) {
						// Help is the only choice that leaves the canvas, so the game is paused
						// first. The Menu command of the HelpForm goes back through exitActions.
						controller.pause();
						HelpForm help = new HelpForm();
								
						display.setCurrent(help);
					}
					
					if (selected == 4) {
						display.setCurrent(gameCanvas);
						controller.showAbout();
					}
					
					if (selected == 5) {
						display.setCurrent(settingsList);
					}
				} else if (c == endCommand) {					
					destroyApp(true);					
					notifyDestroyed();
				}
			} else if (l == settingsList) {
				if (c == List.SELECT_COMMAND) {
					int selected = l.getSelectedIndex();
					
					if (selected == 0) {
                		RecordStorage s = new RecordStorage();
                		// Record 1 is read and written back unchanged so the save keeps it.
                		// Records 2 to 5 take the checkpoint level, score, lives and stars as
                		// 4-byte ints, in this argument order.
                		byte[] highScoreBytes = s.readBytes(1);
                		
                		s.saveRecords(highScoreBytes,
                		ByteUtil.toBytes(controller.getCheckpointLevel()),
                		ByteUtil.toBytes(controller.getSavedScore()),
                		ByteUtil.toBytes(controller.getSavedLives()),
                		ByteUtil.toBytes(controller.getSavedStars()));
                		
                		display.setCurrent(gameCanvas);
                		controller.startGame();
					}
					
					if (selected == 1) {
                		RecordStorage s = new RecordStorage();
                		
                		byte[] levelBytes = s.readBytes(2);
               		 	byte[] scoreBytes = s.readBytes(3);
                		byte[] livesBytes = s.readBytes(4);
                		byte[] starsBytes = s.readBytes(5);
                		
                		int level = ByteUtil.toInt(levelBytes);
                		int score = ByteUtil.toInt(scoreBytes);
                		int lives = ByteUtil.toInt(livesBytes);
                		int stars = ByteUtil.toInt(starsBytes);
                		
                		// A level of 0 is loaded with lives forced to 5 and stars to -1; the
                		// loaded score is kept.
                		if (level == 0) {
                			lives = 5;
                			stars = -1;
                		}

                		controller.setCheckpointLevel(level);
                		controller.setSavedScore(score);                		
                		controller.setSavedLives(lives);                		
                		controller.setSavedStars(stars);
                		                		
                		display.setCurrent(gameCanvas);
                		controller.restoreGame();
					}
				} else if (c == backCommand) {
					display.setCurrent(menuList);
				}
			}			
		} else {
			// This branch serves every non-List displayable using this listener; in the shown code
			// that is only gameCanvas.
			if (c == endCommand) {
				destroyApp(true);			
				notifyDestroyed();				
			} else if (c == menuCommand) {
				controller.pause();
				
				display.setCurrent(menuList);
			}
		}				
	}
	
	static Command[] endAndMenuCommands(){
		// New Command objects are made on each call, so each CommandForm matches only its own
		// instances, never the ones on the canvas or lists.
		return new Command[] {
			new Command("End", Command.EXIT, 1),
			new Command("Menu", Command.STOP, 2)
		};
	}
	
	/**
	 * The order matches endAndMenuCommands: index 0 ends the MIDlet as End elsewhere does, and
	 * index 1 returns to the menu.
	 */
	static Runnable[] exitActions(){
		return new Runnable[] {
			new Runnable(){
				public void run() {
					midlet.destroyApp(true);
					midlet.notifyDestroyed();
				}
			},
			new Runnable(){
				public void run() {
					display.setCurrent(menuList);
				}
			}			
		};
	}
}
