/*
 * Tracks a running score from zero: adds a fixed 50-point bonus or a given amount, and subtracts a
 * 25-point penalty floored at zero.
 */
package evrino.christmas;

public class ScoreCounter {
    private static final long BONUS_POINTS = 50;
    private static final long POINTS_PENALTY = 25;
    private Long score = 0L;

    public void addPoints() {
        this.score = this.score + BONUS_POINTS;
    }

    public void addPoints(Long overtime) {
        this.score = this.score + overtime;
    }

    public void substractPoints() {
        if (this.score > 0) {
            this.score = this.score - POINTS_PENALTY;
            // A score of 10 drops to -15 here and is reset to 0, while a score already at 0 skips
            // the penalty.
            if (this.score < 0) {
                this.score = 0L;
            }
        }
    }

    public Long getScore() {
        return this.score;
    }

    public void setScore(Long score) {
        this.score = score;
    }
}
