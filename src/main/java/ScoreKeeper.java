/**
 * Holds the running score, lives and stars in static fields, so every ScoreKeeper instance shares
 * one set of values. reset starts at 0 points, 5 lives and 0 stars. addScore banks a level's eggs
 * at 2 points per gold or bold egg and 1 per light egg, red eggs adding nothing; calculateScore
 * returns the same sum plus 3 per star without storing it, e.g. 10 banked points, 3 gold, 2 light,
 * 1 bold and 2 stars give 26.
 */
class ScoreKeeper {

    private static int boldStar;
    private static int scoreValue;
    private static int liveValue;
    private static int starValue;

    public ScoreKeeper() {
        reset();
    }

    public void reset() {
        boldStar = 0;
        scoreValue = 0;
        liveValue = 5;
        starValue = 0;
    }

    public void addScore(int goldEggs, int lightEggs, int redEggs, int boldEggs) {
        scoreValue = scoreValue + goldEggs * 2 + lightEggs + boldEggs * 2;
    }

    public void loseLife() {
        liveValue--;
    }

    public void addStar() {
        starValue++;
    }

    public void removeStar() {
        starValue--;
    }

    public int calculateScore(int goldEggs, int lightEggs, int redEggs, int boldEggs) {
        return scoreValue + goldEggs * 2 + lightEggs + boldEggs * 2 + starValue * 3;
    }

    public void setScore(int value) {
        scoreValue = value;
    }

    public int getScore() {
        return scoreValue;
    }

    public void setLives(int value) {
        liveValue = value;
    }

    public int getLives() {
        return liveValue;
    }

    public void setStars(int value) {
        starValue = value;
    }

    public int getStars() {
        return starValue;
    }
}
