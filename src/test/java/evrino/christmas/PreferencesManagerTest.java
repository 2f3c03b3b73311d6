/*
 * Tests the stored scores. A current level is set first and setPoints records a best score for it,
 * getPointsMap returns all fifteen levels, and setAllPoints raises each level to a floor.
 */
package evrino.christmas;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setPointsKeepsOnlyAHigherScoreForTheStoredLevel() {
        // Nothing is stored yet, so the current level reads 0.
        assertEquals(0L, PreferencesManager.getLevel(context).longValue());

        PreferencesManager.setLevel(context, 4L);
        PreferencesManager.setPoints(context, 300L);
        // 200 is below 300 and is dropped; 350 then replaces 300. Level 3 was never set and reads
        // 0.
        PreferencesManager.setPoints(context, 200L);
        assertEquals(300L, PreferencesManager.getPoints(context, 4L).longValue());
        PreferencesManager.setPoints(context, 350L);
        assertEquals(350L, PreferencesManager.getPoints(context, 4L).longValue());
        assertEquals(0L, PreferencesManager.getPoints(context, 3L).longValue());
    }

    @Test
    public void setAllPointsRaisesEveryLevelAndLowersNone() {
        PreferencesManager.setLevel(context, 15L);
        PreferencesManager.setPoints(context, 90L);
        PreferencesManager.setLevel(context, 7L);
        PreferencesManager.setPoints(context, 900L);

        // 100 raises level 15 from 90 and the untouched levels from 0, but leaves level 7's 900 as
        // it was.
        PreferencesManager.setAllPoints(context, 100L);

        Map<Long, Long> points = PreferencesManager.getPointsMap(context);
        for (long level = 1; level <= 15; level++) {
            assertEquals(level == 7 ? 900L : 100L, points.get(level).longValue());
        }
    }

    @Test
    public void pointsMapHoldsZeroForLevelsNeverScored() {
        PreferencesManager.setLevel(context, 2L);
        PreferencesManager.setPoints(context, 75L);

        Map<Long, Long> points = PreferencesManager.getPointsMap(context);
        // The map has an entry for each of the fifteen levels, with 0 where nothing was stored.
        assertEquals(15, points.size());
        assertEquals(75L, points.get(2L).longValue());
        assertEquals(0L, points.get(1L).longValue());
        assertEquals(0L, points.get(15L).longValue());
    }
}
