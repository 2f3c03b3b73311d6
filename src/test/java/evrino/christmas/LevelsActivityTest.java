/*
 * Checks the level screen reached through the app's launch intent and holds the static helpers the
 * game tests share. These helpers give context access, seed a stored score, launch the screen, and
 * find a level's button or points text by a resource name built from its number. A level's button
 * has a click listener only once the level is unlocked, so the tests read hasOnClickListeners as
 * locked or unlocked. Stored preferences start empty in each test, because Robolectric gives every
 * test a fresh application.
 */
package evrino.christmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a best score for a level through the app's own preferences. */
    static void score(long level, long points) {
        // setLevel must come first, since setPoints writes to the level stored last; this level
        // also stays behind as the current level.
        PreferencesManager.setLevel(context(), level);
        PreferencesManager.setPoints(context(), points);
    }

    /** Starts the app as the launcher does: its launch intent, resolved by the manifest. */
    static ActivityController<LevelsActivity> launch() {
        // The launch intent comes from the manifest's launcher entry, so launching this way also
        // depends on LevelsActivity being the one declared there.
        Intent launchIntent = context().getPackageManager().getLaunchIntentForPackage("evrino.christmas");
        // setup() runs create, start, resume and makes the window visible.
        return Robolectric.buildActivity(LevelsActivity.class, launchIntent).setup();
    }

    static Button levelButton(Activity activity, int level) {
        // Ids are found by their resource names, level1 through level15, in the app's package.
        return (Button) activity.findViewById(activity.getResources().getIdentifier("level" + level, "id", "evrino.christmas"));
    }

    static TextView pointsText(Activity activity, int level) {
        return (TextView) activity.findViewById(activity.getResources().getIdentifier("points" + level, "id", "evrino.christmas"));
    }

    @Test
    public void launchIntentOpensLevelScreenWithFifteenLevels() {
        Intent launchIntent = context().getPackageManager().getLaunchIntentForPackage("evrino.christmas");
        assertEquals(LevelsActivity.class.getName(), launchIntent.getComponent().getClassName());

        LevelsActivity activity = launch().get();
        // Each of the fifteen buttons shows its own number.
        for (int level = 1; level <= 15; level++) {
            assertEquals(String.valueOf(level), levelButton(activity, level).getText().toString());
        }
    }

    @Test
    public void onlyLevelsAfterAScoredLevelArePlayable() {
        LevelsActivity fresh = launch().get();
        assertTrue(levelButton(fresh, 1).hasOnClickListeners());
        // On a fresh install only level 1 is unlocked.
        assertFalse(levelButton(fresh, 2).hasOnClickListeners());

        score(1, 50);
        // A stored 0 does not count as scored: level 2 opens because level 1 has 50, but level 3
        // stays locked behind level 2's zero.
        score(2, 0);
        LevelsActivity activity = launch().get();
        assertTrue(levelButton(activity, 2).hasOnClickListeners());
        assertFalse(levelButton(activity, 3).hasOnClickListeners());
        assertEquals("50", pointsText(activity, 1).getText().toString());
        // A scored level's points are drawn in the red colour resource.
        assertEquals(activity.getResources().getColor(R.color.red), pointsText(activity, 1).getCurrentTextColor());
    }

    @Test
    public void choosingAPlayableLevelStoresItAndOpensTheGame() {
        score(1, 50);
        LevelsActivity activity = launch().get();

        levelButton(activity, 3).performClick();
        // A click on a locked level starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        levelButton(activity, 2).performClick();
        assertEquals(2L, PreferencesManager.getLevel(activity).longValue());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HiddenObjectsChristmasActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void comingBackShowsTheNewScoreAndUnlocksTheNextLevel() {
        ActivityController<LevelsActivity> controller = launch();
        // The click stores level 1 as the current level, so the setPoints call below writes to
        // level 1.
        levelButton(controller.get(), 1).performClick();
        controller.pause().stop();

        PreferencesManager.setPoints(context(), 120L);
        // Restarting and resuming, without recreating the screen, must show the new 120 and unlock
        // level 2.
        controller.restart().resume();

        assertEquals("120", pointsText(controller.get(), 1).getText().toString());
        assertTrue(levelButton(controller.get(), 2).hasOnClickListeners());
    }
}
