/**
 * Constants for strings used in GUI.
 */
class GameStrings {

    /**
     * GameView.drawTitle draws this centred on the board area, as a charcoal copy one pixel down
     * and right under an orange one.
     */
    final static String titleText = "DEMO GAME";
    final static String endLabel = "End";
    final static String menuLabel = "Menu";
    final static String backLabel = "Back";
    final static String continueLabel = "Continue";
    final static String newGameLabel = "New game";
    final static String highestScoreLabel = "Highest score";
    final static String helpLabel = "Help";
    final static String aboutLabel = "About";
    final static String settingsLabel = "Settings";
    final static String backgroundLabel = "Background";
    final static String blocksOutlookLabel = "Blocks outlook";
    final static String blackLabel = "Black";
    final static String grayLabel = "Gray";
    final static String look3dLabel = "3D look";
    final static String flatLabel = "Flat";
    final static String scoreLabel = "Score";
    /**
     * Drawn with a colon in place of scoreLabel when scoreLabel, measured in the value font, is
     * wider than the side panel.
     */
    final static String scoreShortLabel = "S.";
    final static String levelLabel = "Level";
    final static String brandName = "Troykas";
    final static String nextLabel = "Next";
    final static String gameOverLabel = "Game over";
    final static String authorLabel = "Author";
    final static String pointsLabel = "points";
    final static String saveGameLabel = "Save game";
    final static String loadGameLabel = "Load game";
    /**
     * GameView.drawLevelTitle appends levelIndex + 1, so a level index of 0 shows as the first
     * level.
     */
    final static String levelPrefix = "Level: ";
    final static String congratulationsLabel = "Congratulations!!!";
    final static String goalText = "The goal: try to help Boby to put all Eastern eggs on black spots without meeting magic hats.";
    final static String withEachLevelText = "With each level you earn blue star. With this star you can temporary disable hats magic (press FIRE)";
    /**
     * ScoreKeeper.calculateScore adds 3 points for each star held and 2 for each gold egg on the
     * board.
     */
    final static String unusedStarText = "For unused star you get 3 points, for each golden egg 2 points, for pink 1 point and no points for black one.";
}
