package mimebex.khushboo.butterflyCatcher;

/**
 * The tally of jumps, swings and catches that the game screen shows.
 */
public class ScoreBoard {
    int tally;

    public void add(int points) {
        tally += points;
    }
}
