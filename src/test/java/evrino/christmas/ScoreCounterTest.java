/*
 * Plain JUnit with no Robolectric runner, since ScoreCounter is tested without Android.
 */
package evrino.christmas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreCounterTest {

    @Test
    public void findsAndBonusesChangeTheScore() {
        ScoreCounter counter = new ScoreCounter();
        // A find adds 50, and addPoints with a value accepts a negative one.
        counter.addPoints();
        assertEquals(50L, counter.getScore().longValue());
        counter.addPoints(-20L);
        assertEquals(30L, counter.getScore().longValue());
    }

    @Test
    public void missPenaltyNeverGoesBelowZero() {
        ScoreCounter counter = new ScoreCounter();
        // A miss costs 25 with a floor of 0: from 10 the score drops to 0, not -15, and from 60 it
        // drops to 35.
        counter.substractPoints();
        assertEquals(0L, counter.getScore().longValue());
        counter.addPoints(10L);
        counter.substractPoints();
        assertEquals(0L, counter.getScore().longValue());
        counter.addPoints(60L);
        counter.substractPoints();
        assertEquals(35L, counter.getScore().longValue());
    }
}
