/*
 * Drives the game screen end to end under Robolectric. Each test enters through the level screen:
 * it clicks a level button and starts the game from the intent that click fired, so the game reads
 * the same stored level that the real flow writes. Taps are real touch events, each followed by
 * idling the main looper. idle() moves the looper's fake clock forward, which runs the countdown
 * and hint timers. Results are read from views, from the latest dialog and, for clock and ad
 * state, from private fields read by reflection. Stored scores are seeded through
 * LevelsActivityTest's helpers before play.
 */
package evrino.christmas;

import static evrino.christmas.LevelsActivityTest.context;
import static evrino.christmas.LevelsActivityTest.launch;
import static evrino.christmas.LevelsActivityTest.levelButton;
import static evrino.christmas.LevelsActivityTest.pointsText;
import static evrino.christmas.LevelsActivityTest.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The Chronometer ticks only in a visible window, which needs native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenObjectsChristmasActivityTest {

    /**
     * Kept from the last play() call, so a test can bring the level screen back after the game
     * finishes, as endDialogNextMenuAndReplay does.
     */
    private ActivityController<LevelsActivity> levelScreen;

    /**
     * The controller of the most recently started game. leavingRecyclesTheSceneAndEmptiesTheViews
     * drives its lifecycle through to destroy.
     */
    private ActivityController<HiddenObjectsChristmasActivity> game;

    /** Opens the level screen, chooses the level there and starts the game screen from its intent. */
    private HiddenObjectsChristmasActivity play(int level) throws Exception {
        levelScreen = launch();
        levelButton(levelScreen.get(), level).performClick();
        // Pausing and stopping the level screen mirrors leaving it for the game, so its later
        // restart().resume() runs the refresh that shows new scores.
        levelScreen.pause().stop();
        // getNextStartedActivity returns the intent the button click fired, and start() builds the
        // game from it.
        return start(shadowOf(levelScreen.get()).getNextStartedActivity());
    }

    private HiddenObjectsChristmasActivity start(Intent intent) throws Exception {
        // Only create() runs here, so the check below sees the clock as onCreate left it, before
        // start or resume.
        game = Robolectric.buildActivity(HiddenObjectsChristmasActivity.class, intent).create();
        // onCreate itself starts the stopwatch, on the main thread, so a fast finish finds it set.
        Chronometer chronometer = (Chronometer) game.get().findViewById(R.id.chronometer1);
        // mStarted is a private Chronometer field, read through field() because no public getter
        // exposes it.
        assertTrue((Boolean) field(chronometer, Chronometer.class, "mStarted"));
        game.start().resume().visible();
        // Runs what startup posted to the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
        return game.get();
    }

    /**
     * getDeclaredField searches only the given class, so type must be the class that declares the
     * field, not a subclass of it.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Sends a down and an up at (10, 10) in the view's own coordinates, 50 ms apart, so the pair
     * is a short tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waiting past the double-tap timeout lets any handling that is held back until a double
        // tap is ruled out run. It also moves the game clock forward, by 350 ms with the platform
        // default of 300 ms, so ten taps add about 3.5 s.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    private static void idle(long millis) {
        // Advances the main looper's fake clock and runs every task that falls due, which is how
        // the countdown ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Keeps child order and includes found items set to GONE, so an index names the same item
     * before and after taps; other children, such as the animation views added on a find, fail the
     * type check.
     */
    private static List<CustomImageView> items(HiddenObjectsChristmasActivity activity) {
        List<CustomImageView> items = new ArrayList<CustomImageView>();
        for (int i = 0; i < activity.mainLayout.getChildCount(); i++) {
            if (activity.mainLayout.getChildAt(i) instanceof CustomImageView) {
                items.add((CustomImageView) activity.mainLayout.getChildAt(i));
            }
        }
        return items;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static long shownScore(HiddenObjectsChristmasActivity activity) {
        // Long.parseLong throws if the score view holds anything but digits, which fails the test.
        return Long.parseLong(text(activity.findViewById(R.id.scoreCount)));
    }

    private static Dialog findAll(HiddenObjectsChristmasActivity activity) {
        for (CustomImageView item : items(activity)) {
            tap(item);
        }
        // After the last find the level ends, so the latest dialog is the end dialog; it is null
        // if no dialog was shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void levelOneOpensWithItsSceneAndTenItems() throws Exception {
        HiddenObjectsChristmasActivity activity = play(1);

        assertEquals("Level 1", text(activity.findViewById(R.id.currentLevel)));
        ImageView scene = (ImageView) activity.findViewById(R.id.image);
        // 1280 is the pixel width of level 1's scene bitmap.
        assertEquals(1280, ((BitmapDrawable) scene.getDrawable()).getBitmap().getWidth());
        List<CustomImageView> items = items(activity);
        assertEquals(10, items.size());
        // 746 and 714 are the first item's left and top margins, its place in the scene.
        assertEquals(746, ((RelativeLayout.LayoutParams) items.get(0).getLayoutParams()).leftMargin);
        assertEquals(714, ((RelativeLayout.LayoutParams) items.get(0).getLayoutParams()).topMargin);
        // One thumbnail per item, so this layout holds ten children as well.
        assertEquals(10, activity.subLayout.getChildCount());
    }

    @Test
    public void tapOnAnItemScoresAndHidesItAndItsThumbnail() throws Exception {
        HiddenObjectsChristmasActivity activity = play(1);
        // Counted before the tap so the view the find adds can be picked out at that index.
        int viewsBefore = activity.mainLayout.getChildCount();
        CustomImageView item = items(activity).get(3);

        tap(item);

        assertEquals(50, shownScore(activity));
        assertEquals(View.GONE, item.getVisibility());
        // Finding item 3 hides thumbnail 3 but not its neighbour 2, so items and thumbnails share
        // one index order.
        assertEquals(View.GONE, activity.subLayout.getChildAt(3).getVisibility());
        assertEquals(View.VISIBLE, activity.subLayout.getChildAt(2).getVisibility());
        View animation = activity.mainLayout.getChildAt(viewsBefore);
        assertTrue(animation.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void tapOnTheSceneLosesPointsButNeverBelowZero() throws Exception {
        HiddenObjectsChristmasActivity activity = play(1);
        View scene = activity.findViewById(R.id.image);

        // A miss at 0 stays at 0. After one find at 50, a miss takes 25; two more misses go from
        // 25 to 0 and then stay at 0.
        tap(scene);
        assertEquals(0, shownScore(activity));

        tap(items(activity).get(0));
        tap(scene);
        assertEquals(25, shownScore(activity));
        tap(scene);
        tap(scene);
        assertEquals(0, shownScore(activity));
    }

    @Test
    public void countdownShowsTheSecondsLeft() throws Exception {
        HiddenObjectsChristmasActivity activity = play(1);

        // Ten seconds of fake time pass; the range allows one second either way, since tick times
        // need not line up with the end of the idle.
        idle(10000);

        long left = Long.parseLong(text(activity.findViewById(R.id.stopWatcher)));
        assertTrue("left " + left, left >= 89 && left <= 91);
    }

    @Test
    public void hintAfterTwentyFiveTicksWithoutAFind() throws Exception {
        HiddenObjectsChristmasActivity activity = play(1);
        // Two finds come first, so the hint must point at index 2, the first item still hidden.
        tap(items(activity).get(0));
        tap(items(activity).get(1));
        CustomImageView firstHidden = items(activity).get(2);
        int viewsBefore = activity.mainLayout.getChildCount();

        // There is no hint view after 20 s but there is one after 30 s, so the hint appears
        // between the two.
        idle(20000);
        assertEquals(viewsBefore, activity.mainLayout.getChildCount());
        idle(10000);

        View hint = activity.mainLayout.getChildAt(viewsBefore);
        assertTrue(hint.getBackground() instanceof AnimationDrawable);
        assertEquals(firstHidden.getLeftMargin(), ((RelativeLayout.LayoutParams) hint.getLayoutParams()).leftMargin);
        // The scene scroller has scrolled down, toward the hinted item.
        assertTrue(activity.findViewById(R.id.scene_scroller).getScrollY() > 0);
    }

    @Test
    public void findingAllItemsEndsTheLevel() throws Exception {
        // 30 is below any score that a full round reaches, so the dialog's best score shows the
        // old best while the stored points rise to the new score.
        score(1, 30);
        HiddenObjectsChristmasActivity activity = play(1);
        // Five seconds plus ten taps of about 350 ms each leave currentCount between 85 and 96.
        idle(5000);

        Dialog dialog = findAll(activity);

        long score = shownScore(activity);
        // Ten finds at 50 each give the 500, and currentCount is added on top.
        assertEquals(500 + activity.currentCount, score);
        assertTrue(activity.currentCount > 85 && activity.currentCount < 96);
        assertEquals("Level 1", text(dialog.findViewById(R.id.levelResult)));
        assertEquals(String.valueOf(score), text(dialog.findViewById(R.id.score)));
        assertEquals("30", text(dialog.findViewById(R.id.bestScore)));
        assertEquals(score, PreferencesManager.getPoints(activity, 1L).longValue());

        String clock = text(activity.findViewById(R.id.stopWatcher));
        // After the level ends, the clock text holds still for three seconds and a scene tap costs
        // nothing, so both the countdown and the miss penalty have stopped.
        idle(3000);
        assertEquals(clock, text(activity.findViewById(R.id.stopWatcher)));
        tap(activity.findViewById(R.id.image));
        assertEquals(score, shownScore(activity));
        // Odd level: no interstitial.
        assertFalse((Boolean) field(field(activity, HiddenObjectsChristmasActivity.class, "interstitial"), com.google.android.gms.ads.InterstitialAd.class, "loaded"));
    }

    @Test
    public void lowerScoreKeepsTheStoredBestAndEvenLevelShowsTheInterstitial() throws Exception {
        // Level 1 is scored so level 2 can be played. Level 2's 10000 is above this round's score,
        // so it must survive being offered a lower one.
        score(1, 50);
        score(2, 10000);
        HiddenObjectsChristmasActivity activity = play(2);

        Dialog dialog = findAll(activity);

        assertEquals("10000", text(dialog.findViewById(R.id.bestScore)));
        assertEquals(10000L, PreferencesManager.getPoints(activity, 2L).longValue());
        Object interstitial = field(activity, HiddenObjectsChristmasActivity.class, "interstitial");
        // shown is the InterstitialAd's private flag, which its show() sets.
        assertTrue((Boolean) field(interstitial, com.google.android.gms.ads.InterstitialAd.class, "shown"));
    }

    @Test
    public void endDialogNextMenuAndReplay() throws Exception {
        // Scoring level 1 unlocks level 2; finishing level 2 stores its score, which unlocks 3,
        // and finishing level 3 unlocks 4.
        score(1, 50);
        HiddenObjectsChristmasActivity activity = play(2);
        // Next stores level 3 and finishes this game; the intent it started then opens a new game
        // at level 3.
        findAll(activity).findViewById(R.id.nextButton).performClick();
        assertEquals(3L, PreferencesManager.getLevel(activity).longValue());
        assertTrue(activity.isFinishing());
        HiddenObjectsChristmasActivity next = start(shadowOf(activity).getNextStartedActivity());
        assertEquals("Level 3", text(next.findViewById(R.id.currentLevel)));

        findAll(next).findViewById(R.id.replayButton).performClick();
        assertTrue(next.isFinishing());
        HiddenObjectsChristmasActivity replay = start(shadowOf(next).getNextStartedActivity());
        assertEquals("Level 3", text(replay.findViewById(R.id.currentLevel)));

        findAll(replay).findViewById(R.id.menuButton).performClick();
        assertTrue(replay.isFinishing());
        // Menu starts nothing; it only finishes the game, which leaves the level screen below it.
        assertNull(shadowOf(replay).getNextStartedActivity());
        // levelScreen is still the one play(2) opened, so restarting it runs its refresh with the
        // scores saved since then.
        levelScreen.restart().resume();
        assertEquals(text(replay.findViewById(R.id.scoreCount)), pointsText(levelScreen.get(), 3).getText().toString());
        assertTrue(levelButton(levelScreen.get(), 4).hasOnClickListeners());
    }

    @Test
    public void nextIsHiddenOnTheLastLevel() throws Exception {
        // Every level gets 50, so level 15 is unlocked without playing the others.
        PreferencesManager.setAllPoints(context(), 50L);
        HiddenObjectsChristmasActivity activity = play(15);

        assertEquals(View.GONE, findAll(activity).findViewById(R.id.nextButton).getVisibility());
    }

    @Test
    public void bannerLoadsOnlineAndIsGoneOffline() throws Exception {
        HiddenObjectsChristmasActivity online = play(1);
        View banner = online.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(field(banner, com.google.android.gms.ads.AdView.class, "lastRequest"));

        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next game hides the banner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HiddenObjectsChristmasActivity offline = play(1);
        assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void leavingRecyclesTheSceneAndEmptiesTheViews() throws Exception {
        HiddenObjectsChristmasActivity activity = play(1);
        Bitmap scene = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();

        // Drives the game through pause, stop and destroy, as leaving the screen does.
        game.pause().stop().destroy();

        assertTrue(scene.isRecycled());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildCount());
    }
}
