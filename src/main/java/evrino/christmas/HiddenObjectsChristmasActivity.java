/*
 * Runs one level of a hidden-object game: a large scene with small item images placed on it, and a
 * strip of thumbnail copies of the items still to find. onCreate builds all fifteen Level objects
 * from the paired name and position arrays, picks the stored level, places its items and starts a
 * Chronometer whose ticks count down the time left and trigger hints. Every touch on the scene or
 * an item goes through onTouch, which records the view in touchedView and feeds the
 * GestureDetector. Its single-tap handler scores the tap, removes found items and ends the level
 * once none are left. The tap handler, tick listener and helpers share touchedView, currentLevel,
 * currentCount, lastItemFoundTime and mediaPlayer.
 */
package evrino.christmas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own touch listener: the same onTouch is attached to the scene image and to
 * every placed item, and the tapped view tells them apart.
 */
public class HiddenObjectsChristmasActivity extends Activity implements View.OnTouchListener {

    //constants
    protected final static Long             ADD_POINTS              = 50l;

    /**
     * Negative, so animatePoints picks the sub-points animation for a tap that misses every item.
     */
    protected final static Long             SUB_POINTS              = -25l;

    /**
     * Hint threshold in chronometer ticks, not seconds. The counter climbs from 0 to 25 over 25
     * ticks, and the 26th tick shows the hint and resets it.
     */
    protected final static Long             HINT_TIME               = 25L;

    //end constants
    private AnimationDrawable               addPointsAnimation;

    /**
     * Holds only the latest hint animation; each showHint replaces it, and earlier hint views stay
     * in mainLayout.
     */
    private AnimationDrawable               hintAnimation;

    private AnimationDrawable               subPointsAnimation;

    /**
     * Thumbnail copies shown in the strip, matched to scene items by imageId. The same list
     * instance is handed to every Level, but only addImage fills it, and only for the level being
     * played.
     */
    private List<CustomImageView>           images;

    /**
     * Whole seconds since the chronometer base, computed on each tick.
     */
    protected Long                          countUp;

    private ScoreCounter                    scoreCounter;

    private Level                           currentLevel;

    private Chronometer                     stopWatch;

    private GestureDetector                 gDetector;

    /**
     * Set in onTouch just before the event reaches the gesture detector, so the tap handler and
     * removeTouchedImage know which view was tapped.
     */
    private View                            touchedView;

    private InterstitialAd                  interstitial;

    private MediaPlayer                     mediaPlayer;

    /**
     * Despite the name, a count of ticks since the last found item or the last hint, not a
     * timestamp.
     */
    private Long                            lastItemFoundTime       = 0L;

    /**
     * Built once in onCreate and reused for each interstitial load started when a level ends.
     */
    private AdRequest                       globalAdRequest;

    private TextView                        stopWatcherView         = null;

    private Context                         applicationContext;

    /**
     * Holds the scene, the placed items and the floating point and hint animations.
     */
    RelativeLayout                          mainLayout;

    /**
     * Holds the thumbnail strip of items still to find.
     */
    LinearLayout                            subLayout;

    // resources names
    private String[]                        level1resIds            = { "bilecik1", "swieczka1", "gwiazdka1", "misiu1", "ostrokrzew1", "koraliki1", "kokardka1",
            "gwiazdabetl1", "laska1", "dzwonki1"                   };

    /**
     * Each name in these arrays is used twice: as a drawable resource name for the scene item, and
     * as an asset file name with ".png" appended for its thumbnail. Each array has ten names,
     * paired by index with the positions array of the same level.
     */
    private String[]                        level2resIds            = { "choinka2", "rekawice2", "bombki2", "prezentziel2", "prezentnieb2", "renifery2", "ostrokrzew2",
            "laska2", "skarpeta2", "gwiazda2"                      };

    private String[]                        level3resIds            = { "ostrokrzew3", "laska3", "prezentzloty3", "prezentziel3", "sniezynka3", "choinka3", "bombkaczer3",
            "balwan3", "bombkaroz3", "dzwonki3"                    };

    private String[]                        level4resIds            = { "skarpeta4", "sniezynki4", "ciastek4", "prezentnieb4", "balwan4", "prezentblek4", "gwiazdka4",
            "prezentpaski4", "marchewka4", "dzwonki4"              };

    private String[]                        level5resIds            = { "ostrokrzew5", "listy5", "ciastek5", "kokarda5", "prezentzloty5", "robot5", "laska5", "prezentziel5",
            "bilecik5", "bombka5"                                  };

    private String[]                        level6resIds            = { "dzwonek6", "choinka6", "prezent6", "laska6", "bombka6", "ptaszek6", "czapka6", "ostrokrzew6",
            "renifer6", "wieniec6"                                 };

    private String[]                        level7resIds            = { "balwan7", "gwiazdka7", "kotek7", "sanie7", "rekawice7", "dzwonki7", "dzieci7", "kokarda7",
            "prezent7", "bombka7"                                  };

    private String[]                        level8resIds            = { "piesek8", "laska8", "dzwonki8", "gwiazdki8", "prezent8", "kokarda8", "wieniec8", "dziewczynka8",
            "ostrokrzew8", "ptaszek8"                              };

    private String[]                        level9resIds            = { "bebenek9", "chatka9", "skrzat9", "balwan9", "ptaszek9", "renifer9", "worek9", "laska9", "bombka9",
            "pingwin9"                                             };

    private String[]                        level10resIds           = { "ludzie10", "bombka10", "gwiazdka10", "prezent10", "ostrokrzew10", "but10", "gwiazdor10", "lyzwy10",
            "laska10", "dzwonek10"                                 };

    private String[]                        level11resIds           = { "dzwonki11", "wieniec11", "sanie11", "mikolaj11", "mikolaj_duzy11", "bombka11", "prezent11",
            "worek11", "lampki11", "myszka11"                      };

    private String[]                        level12resIds           = { "ciastek12", "mikolaj12", "skrzat12", "bombka12", "wstazka_zolta12", "bilecik12", "piesek12",
                                                                        "kartka12", "wstazka_czerwona12", "gwiazdka12"             };

    private String[]                        level13resIds           = { "kurczak13", "kwiatek13", "bombka_zielona13", "bomka_zolta13", "prezent13", "laska13", "gwiazda13",
                                                                        "wiazanka13", "bilecik13", "kokardka13"                    };

    private String[]                        level14resIds           = { "mikolajek14", "laska14", "bombka_czerwona14", "trabka14", "pingwin14", "myszka14", "swieczka14",
                                                                        "bombka_zielona14", "bombka_niebieska14", "aniolek14"      };

    private String[]                        level15resIds           = { "swieczka15", "kokardka15", "dzwonki15", "wstazka15", "ciastko15", "gwiazda15", "rekawiczka15",
                                                                        "bombka15", "cukierek15", "swieczka_czerwona15"            };

    // end resources names
    //
    // positions
    private Position[]                      positions1              = { new Position(746, 714), new Position(756, 25), new Position(964, 379), new Position(417, 670),
            new Position(148, 132), new Position(647, 430), new Position(263, 350), new Position(1131, 301), new Position(219, 692),
            new Position(793, 290)                                 };

    /**
     * Each Position gives the left and top margins, in pixels, of one item inside mainLayout.
     * Entry i places name i of the same level. For example, the first entry of positions1, (746,
     * 714), places "bilecik1".
     */
    private Position[]                      positions2              = { new Position(990, 18), new Position(228, 778), new Position(40, 442), new Position(743, 288),
            new Position(501, 421), new Position(770, 77), new Position(1100, 324), new Position(999, 692), new Position(206, 242),
            new Position(51, 155)                                  };

    private Position[]                      positions3              = { new Position(403, 363), new Position(138, 489), new Position(847, 396), new Position(647, 719),
            new Position(951, 12), new Position(1138, 644), new Position(57, 711), new Position(909, 252), new Position(1080, 482),
            new Position(397, 755)                                 };

    private Position[]                      positions4              = { new Position(144, 278), new Position(448, 19), new Position(145, 810), new Position(226, 509),
            new Position(1033, 299), new Position(316, 347), new Position(859, 264), new Position(951, 602), new Position(605, 307),
            new Position(472, 390)                                 };

    private Position[]                      positions5              = { new Position(183, 275), new Position(539, 832), new Position(371, 149), new Position(768, 221),
            new Position(594, 472), new Position(202, 403), new Position(1162, 34), new Position(430, 598), new Position(74, 638),
            new Position(970, 680)                                 };

    private Position[]                      positions6              = { new Position(190, 616), new Position(726, 86), new Position(695, 242), new Position(866, 643),
            new Position(230, 333), new Position(751, 358), new Position(0, 239), new Position(974, 532), new Position(1087, 212),
            new Position(529, 158)                                 };

    private Position[]                      positions7              = { new Position(53, 150), new Position(366, 541), new Position(1010, 12), new Position(1138, 331),
            new Position(633, 752), new Position(433, 212), new Position(568, 261), new Position(0, 493), new Position(1023, 510),
            new Position(971, 192)                                 };

    private Position[]                      positions8              = { new Position(600, 532), new Position(112, 695), new Position(1070, 518), new Position(741, 62),
            new Position(1050, 746), new Position(940, 424), new Position(484, 493), new Position(172, 505), new Position(94, 332),
            new Position(286, 260)                                 };

    private Position[]                      positions9              = { new Position(333, 800), new Position(10, 51), new Position(841, 389), new Position(365, 145),
            new Position(1125, 373), new Position(1158, 172), new Position(1122, 704), new Position(973, 571), new Position(141, 629),
            new Position(6, 222)                                   };

    private Position[]                      positions10             = { new Position(910, 167), new Position(739, 404), new Position(1163, 550), new Position(41, 432),
            new Position(532, 698), new Position(302, 350), new Position(908, 372), new Position(358, 268), new Position(274, 730),
            new Position(1028, 644)                                };

    private Position[]                      positions11             = { new Position(945, 0), new Position(153, 79), new Position(270, 254), new Position(710, 224),
            new Position(146, 223), new Position(867, 395), new Position(311, 393), new Position(1094, 343), new Position(563, 239),
            new Position(682, 624)                                 };

    private Position[]                      positions12             = { new Position(308, 521), new Position(467, 257), new Position(975, 251), new Position(126, 297),
                                                                        new Position(591, 14), new Position(642, 366), new Position(319, 365), new Position(1074, 724),
                                                                        new Position(33, 763), new Position(659, 764)              };
    private Position[]                      positions13             = { new Position(119, 242), new Position(39, 782), new Position(852, 293), new Position(684, 724),
                                                                        new Position(511, 598), new Position(539, 154), new Position(644, 40), new Position(66, 373),
                                                                        new Position(1134, 599), new Position(656, 530)            };
    private Position[]                      positions14             = { new Position(460, 784), new Position(1112, 219), new Position(70, 537), new Position(393, 67),
                                                                        new Position(841, 743), new Position(1115, 397), new Position(411, 382), new Position(634, 410),
                                                                        new Position(100, 272), new Position(479, 275)             };

    private Position[]                      positions15             = { new Position(1006, 272), new Position(416, 322), new Position(752, 20), new Position(772, 628),
                                                                        new Position(1176, 714), new Position(129, 170), new Position(15, 699), new Position(371, 531),
                                                                        new Position(172, 525), new Position(770, 312)             };

    // end positions
    //
    protected Long                          count                   = 15L;

    /**
     * Seconds left in the level, updated on every tick and added to the score as a bonus when the
     * last item is found.
     */
    Long                                    currentCount            = 0L;

    protected Typeface                      font                    = null;

    /**
     * Empty until onCreate fills it, because each Level needs the layouts found after
     * setContentView.
     */
    Level[]                                 levels                  = new Level[] {};

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        stopWatcherView = (TextView) findViewById(R.id.stopWatcher);
        scoreCounter = new ScoreCounter();
        images = new ArrayList<CustomImageView>();
        font = Typeface.createFromAsset(getAssets(), "MyriadPro-Black.ttf");
        this.mainLayout = (RelativeLayout) findViewById(R.id.imagesToDisplay);
        this.subLayout = (LinearLayout) findViewById(R.id.imagesToSearch);
        // Level ids run from 1 to 15 in array order, which lets a stored level number be turned
        // into an index by subtracting one. All levels share the same layouts, activity and images
        // list, but addLevel is called only for the chosen one.
        levels = new Level[] { new Level(1l, level1resIds, 100l, R.drawable.level1, mainLayout, subLayout, this, positions1, images),
                new Level(2l, level2resIds, 100l, R.drawable.level2, mainLayout, subLayout, this, positions2, images),
                new Level(3l, level3resIds, 100l, R.drawable.level3, mainLayout, subLayout, this, positions3, images),
                new Level(4l, level4resIds, 100l, R.drawable.level4, mainLayout, subLayout, this, positions4, images),
                new Level(5l, level5resIds, 100l, R.drawable.level5, mainLayout, subLayout, this, positions5, images),
                new Level(6l, level6resIds, 100l, R.drawable.level6, mainLayout, subLayout, this, positions6, images),
                new Level(7l, level7resIds, 100l, R.drawable.level7, mainLayout, subLayout, this, positions7, images),
                new Level(8l, level8resIds, 100l, R.drawable.level8, mainLayout, subLayout, this, positions8, images),
                new Level(9l, level9resIds, 100l, R.drawable.level9, mainLayout, subLayout, this, positions9, images),
                new Level(10l, level10resIds, 100l, R.drawable.level10, mainLayout, subLayout, this, positions10, images),
                new Level(11l, level11resIds, 100l, R.drawable.level11, mainLayout, subLayout, this, positions11, images),
                new Level(12l, level12resIds, 100l, R.drawable.level12, mainLayout, subLayout, this, positions12, images),
                new Level(13l, level13resIds, 100l, R.drawable.level13, mainLayout, subLayout, this, positions13, images),
                new Level(14l, level14resIds, 100l, R.drawable.level14, mainLayout, subLayout, this, positions14, images),
                new Level(15l, level15resIds, 100l, R.drawable.level15, mainLayout, subLayout, this, positions15, images) };
        // gets current level
        Long level = PreferencesManager.getLevel(this);
        // A stored level of 1 maps to levels[0] and 15 maps to levels[14].
        currentLevel = levels[(int) (level - 1)];

        // Loads the scene bitmap and places this level's items before the detector and chronometer
        // are set up. Touches can only arrive after onCreate returns.
        this.addLevel(currentLevel);
        // Receives only the events forwarded by onTouch, so touchedView is always set before these
        // callbacks run.
        gDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap on the scene image itself, rather than on a placed item, counts as a miss.
                if ((touchedView.getId() == R.id.image)) {
                    scoreCounter.substractPoints();
                    // Event coordinates are relative to the tapped view, here the scene, so the
                    // minus-points animation appears just left of the finger.
                    animatePoints(SUB_POINTS, e.getX() - 50, e.getY(), mainLayout);
                    playMusic(R.raw.sub_points);
                } else {
                    scoreCounter.addPoints();
                    animatePoints(ADD_POINTS, touchedView.getLeft(), touchedView.getTop() - 30, mainLayout);
                    playMusic(R.raw.add_points);
                    // Finding an item restarts the hint count, so a hint shows only after 26 ticks
                    // without a find.
                    lastItemFoundTime = 0L;
                    removeTouchedImage();
                }
                // if last item is found stop the watch and block the ui
                if (currentLevel.getImagesToFind().isEmpty()) {
                    scoreCounter.addPoints(currentCount);
                    stopWatch.stop();
                    blockUi();

                    // Interstitials are requested only after even level ids (2, 4, 6 and so on)
                    // and only when a network is up. The listener set in addListenerToInterestials
                    // shows the ad once it loads.
                    if (currentLevel.getLevelId() % 2 == 0) {
                        // request new ad
                        if (isConnectedToNetwork()) {
                            interstitial.loadAd(globalAdRequest);
                        }
                    }
                    // The dialog reads the stored best score before setPoints saves this round's
                    // score on the next line.
                    showEndLevelDialog(true, scoreCounter.getScore());
                    PreferencesManager.setPoints(HiddenObjectsChristmasActivity.this, scoreCounter.getScore());
                    playMusic(R.raw.finish_level);
                }
                TextView scoreCountView = (TextView) findViewById(R.id.scoreCount);
                scoreCountView.setText(scoreCounter.getScore().toString());
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event, so the detector keeps receiving the
                // gesture and can report a confirmed single tap.
                return true;
            }
        });

        if (gDetector != null) {
            gDetector.setIsLongpressEnabled(true);
        }
        // Starts the countdown and hint ticks.
        bindStopwatch();
        // set custom fonts
        TextView stopWatcherText = (TextView) findViewById(R.id.stopWatcher);
        TextView timeLeftText = (TextView) findViewById(R.id.timeLeft);
        TextView scoreCountView = (TextView) findViewById(R.id.scoreCount);
        TextView scoreView = (TextView) findViewById(R.id.score);
        TextView findView = (TextView) findViewById(R.id.find);
        TextView levelView = (TextView) findViewById(R.id.currentLevel);
        float textSize = 12;
        stopWatcherText.setTypeface(font);
        timeLeftText.setTypeface(font);
        levelView.setTypeface(font);

        timeLeftText.setTextSize(textSize);
        scoreCountView.setTypeface(font);
        scoreView.setTypeface(font);
        scoreView.setTextSize(textSize);
        findView.setTypeface(font);
        findView.setTextSize(textSize);
        // Shows the stored level number read above, not the index into levels.
        levelView.setText(this.getResources().getString(R.string.level) + " " + level.toString());
        // end set custom fonts

        this.createInterestialsAd();
        this.globalAdRequest = new AdRequest.Builder().build();

        // The banner loads only when a network is up; otherwise it is removed from the layout so
        // it takes no space.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // check if application is online
        if (isConnectedToNetwork()) {
            // Initiate a generic request to load it with an ad
            // request
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the interstitial as soon as it finishes loading, so the loadAd call in the tap handler
     * is enough to display it.
     */
    private void addListenerToInterestials() {
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    private void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void createInterestialsAd() {
        // Create an ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.addListenerToInterestials();
    }

    /**
     * Walks the view tree depth-first. It detaches each background drawable's callback and empties
     * every ViewGroup after its children are handled, so drawables no longer point back at views
     * of this activity.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Builds the end-of-level dialog from the end_level layout. The heading names the cleared
     * level when finished is true, or shows the failure text otherwise.
     */
    private void showEndLevelDialog(Boolean finished, Long score) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.end_level);

        TextView levelText = (TextView) dialog.findViewById(R.id.levelResult);
        if (finished) {

            CharSequence levelCleared = this.getResources().getString(R.string.level) + " " + currentLevel.getLevelId().toString();

            levelText.setText(levelCleared);
        } else {
            levelText.setText(R.string.level_failed);
        }
        levelText.setTypeface(font);

        TextView completeText = (TextView) dialog.findViewById(R.id.levelComplete);
        completeText.setTypeface(font);

        TextView yourScoreText = (TextView) dialog.findViewById(R.id.yourScore);
        TextView scoreText = (TextView) dialog.findViewById(R.id.score);
        TextView bestYourScoreText = (TextView) dialog.findViewById(R.id.bestYourScore);
        TextView bestScoreText = (TextView) dialog.findViewById(R.id.bestScore);

        scoreText.setText(score.toString());
        scoreText.setTypeface(font);

        yourScoreText.setTypeface(font);

        scoreText.setTypeface(font);
        bestYourScoreText.setTypeface(font);
        bestScoreText.setTypeface(font);
        // Best score stored for this level id, read through PreferencesManager.
        bestScoreText.setText(PreferencesManager.getPoints(this, currentLevel.getLevelId()).toString());

        Button nextButton = (Button) dialog.findViewById(R.id.nextButton);
        // The Next button is hidden on the last level, where the level id equals levels.length
        // (15).
        if (currentLevel.getLevelId().equals(new Long(levels.length))) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Raises the stored level by one, then restarts this activity, whose onCreate
                    // reads the new value and builds that level from scratch.
                    PreferencesManager.setLevel(HiddenObjectsChristmasActivity.this, PreferencesManager.getLevel(HiddenObjectsChristmasActivity.this) + 1);
                    dialog.cancel();
                    HiddenObjectsChristmasActivity.this.finish();
                    Intent newLevelIntent = new Intent(HiddenObjectsChristmasActivity.this, HiddenObjectsChristmasActivity.class);
                    HiddenObjectsChristmasActivity.this.startActivity(newLevelIntent);
                }
            });
        }

        Button menuButton = (Button) dialog.findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Handles Back, and then the activity is finished so the game screen does not stay
                // in the back stack.
                onBackPressed();
                dialog.cancel();
                HiddenObjectsChristmasActivity.this.finish();
            }
        });

        Button replayButton = (Button) dialog.findViewById(R.id.replayButton);
        replayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restarts the activity without changing the stored level, so the same level is
                // played again.
                dialog.cancel();
                HiddenObjectsChristmasActivity.this.finish();
                Intent newLevelIntent = new Intent(HiddenObjectsChristmasActivity.this, HiddenObjectsChristmasActivity.class);
                HiddenObjectsChristmasActivity.this.startActivity(newLevelIntent);
            }
        });
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    private void bindStopwatch() {
        // Called from onCreate on the main thread, runOnUiThread runs this at once, so stopWatch is
        // set and started before any tap can reach it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopWatch = (Chronometer) findViewById(R.id.chronometer1);
                stopWatch.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                    public void onChronometerTick(Chronometer chronometer) {
                        // Integer division gives whole seconds. For example, after 37.8 s countUp
                        // is 37, and with a level time of 100 currentCount becomes 63.
                        countUp = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;

                        currentCount = currentLevel.getTime() - countUp;
                        // Time left is only displayed while it is zero or more. The watch keeps
                        // running after that, and only finding the last item stops it.
                        if (currentCount >= 0) {
                            // modify text which shows the time left
                            stopWatcherView.post(new Runnable() {

                                @Override
                                public void run() {
                                    stopWatcherView.setText(currentCount.toString());
                                }
                            });

                        }

                        // check if the hint should be shown
                        if (lastItemFoundTime < HINT_TIME) {
                            // Ticks come about once a second, so a hint fires roughly 26 seconds
                            // after the last find or the last hint.
                            lastItemFoundTime++;
                        } else {
                            showHint();
                            playMusic(R.raw.prompt);
                            lastItemFoundTime = 0L;
                        }

                    }
                }

                );
                stopWatch.start();
            }
        });

    }

    private void showHint() {

        // The hint always points at the first item still in the list. Once the list is empty, no
        // hint is shown.
        if (currentLevel.getImagesToFind().size() > 0) {

            CustomImageView hintedImage = currentLevel.getImagesToFind().get(0);
            View scrollerView = this.findViewById(R.id.scene_scroller);
            // Scrolls the scene so the item sits about 100 pixels from the top-left corner. For
            // example, an item at (403, 363) scrolls the view to (303, 263).
            scrollerView.scrollTo(hintedImage.getLeftMargin() - 100, hintedImage.getTopMargin() - 100);

            ImageView hintImageAnimated = new ImageView(getApplicationContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The hint animation sits at the item's left edge, level with its vertical middle. For
            // example, an item at top 363 that is 40 pixels tall gets a hint at top 383.
            lp.setMargins(hintedImage.getLeftMargin(), hintedImage.getTopMargin() + (hintedImage.getHeight() / 2), 0, 0);
            hintImageAnimated.setLayoutParams(lp);
            hintImageAnimated.setBackgroundResource(R.drawable.hint_animation);
            hintAnimation = (AnimationDrawable) hintImageAnimated.getBackground();
            mainLayout.addView(hintImageAnimated);
            hintAnimation.start();
        }
    }

    /**
     * Removes the touch listeners from the remaining items and the scene, so taps after the level
     * ends no longer score.
     */
    private void blockUi() {
        for (CustomImageView ciView : currentLevel.getImagesToFind()) {
            ciView.setOnTouchListener(null);
        }
        currentLevel.getMainImage().setOnTouchListener(null);
    }

    /**
     * Adds a floating point animation as a new child of the given layout, drawn 40 pixels above
     * the given point. Items call it with top minus 30, so an item at top 350 gets its animation
     * at 280.
     */
    private void animatePoints(Long points, float positionX, float positionY, RelativeLayout rLayout) {

        ImageView pointsImage = new ImageView(getApplicationContext());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) positionX, (int) positionY - 40, 0, 0);
        pointsImage.setLayoutParams(lp);

        if (points > 0l) {
            pointsImage.setBackgroundResource(R.drawable.add_points_animation);
            addPointsAnimation = (AnimationDrawable) pointsImage.getBackground();
            rLayout.addView(pointsImage);
            addPointsAnimation.start();
        } else {

            pointsImage.setBackgroundResource(R.drawable.sub_points_animation);
            subPointsAnimation = (AnimationDrawable) pointsImage.getBackground();
            rLayout.addView(pointsImage);
            subPointsAnimation.start();
        }
    }

    /**
     * Decodes the full scene bitmap, makes the scene image a touch target so missed taps can be
     * scored, and stores it in the level so blockUi can later detach it.
     */
    private void addLevel(Level level) {

        // Locate the main ImageView
        ImageView mainImage = (ImageView) findViewById(R.id.image);

        // Decode the resource with BitmapFactory followed by the creation of
        // a bitmap
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), level.getMainImageResId());

        // Set the decoded bitmap into ImageView
        mainImage.setImageBitmap(bitmap);
        mainImage.setOnTouchListener(this);
        level.setMainImage(mainImage);
        addImages(level);
    }

    private void addImages(Level level) {
        int index = 0;
        // The index advances even when an image fails, so names and positions stay paired.
        for (String resId : level.getResIds()) {
            try {
                addImage(level, resId, level.getPositions()[index].getLeft(), level.getPositions()[index].getTop(), index);
            } catch (IOException e) {
                // An asset that cannot be opened is logged and that item is skipped; the rest of
                // the level still loads.
                e.printStackTrace();
            }
            index++;
        }
    }

    private void addImage(Level level, String fileName, int leftMargin, int topMargin, int order) throws IOException {
        // get resource id by name
        int resId =
                this.getResources().getIdentifier("evrino.christmas:drawable/" + fileName, null,
                        null);
        // The scene item is drawn from the drawable resource found by name in this package, with
        // its order index as its imageId. getIdentifier returns 0 when no drawable has that name.
        CustomImageView image = new CustomImageView(getApplicationContext(), new Long(order), resId, leftMargin, topMargin);
        // load the image from the assets as a drawable
        InputStream imageStream = this.getAssets().open(fileName + ".png");
        // The thumbnail comes from the asset file of the same name. The stream is closed once the
        // Drawable has been built from it.
        Drawable imageDrawable = Drawable.createFromStream(imageStream, null);
        imageStream.close();
        // add images copy to list
        CustomImageView imageCopy = new CustomImageView(getApplicationContext(), new Long(order), imageDrawable, leftMargin, topMargin);
        // The thumbnail carries the same imageId as the scene item, which is how
        // removeTouchedImage finds it. It is fixed at 60 by 60 pixels, centred in the strip.
        imageCopy.setPadding(5, 5, 5, 5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(60, 60);
        layoutParams.gravity = Gravity.CENTER;
        imageCopy.setLayoutParams(layoutParams);
        images.add(imageCopy);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftMargin, topMargin, 0, 0);
        image.setLayoutParams(lp);
        // Only the scene item goes into the level's list of items to find. The empty check in the
        // tap handler relies on this list.
        level.getImagesToFind().add(image);
        mainLayout.addView(image);
        subLayout.addView(imageCopy);
        // Because the copy is added first, strip ids count from 1: the tenth thumbnail gets id 10.
        imageCopy.setId(images.size());
        // Only scene items get the listener; strip thumbnails are not touch targets.
        image.setOnTouchListener(this);
    }

    /**
     * Hides the strip copy of the found item, then removes the scene item from the level's list
     * and hides it. It is called only from the found-item branch, where touchedView is a placed
     * CustomImageView.
     */
    public void removeTouchedImage() {

        // find id of touched image and hide from the bottom
        for (CustomImageView image : images) {
            CustomImageView touchedCustomImage = (CustomImageView) touchedView;
            // Imageids come from each item's order index, so the first thumbnail with the same id
            // is the matching copy and the loop stops there.
            if (touchedCustomImage.getImageId().equals(image.getImageId())) {
                image.setVisibility(View.GONE);
                break;
            }

        }

        // Removing the item from this list is what eventually makes it empty and ends the level.
        currentLevel.getImagesToFind().remove(touchedView);
        touchedView.setVisibility(View.GONE);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // get which object was touched
        touchedView = view;

        // The detector's result is returned as the touch result; on the down event that is
        // onDown's true, which keeps the rest of the gesture coming to this view.
        return gDetector.onTouchEvent(event);
    }

    /**
     * Only one sound plays at a time: the previous player is stopped and released before a new one
     * is made. MediaPlayer.create returns null when it fails, and then nothing plays.
     */
    private void playMusic(int resId) {
        stopMusic();
        mediaPlayer = MediaPlayer.create(this, resId);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Releasing and clearing the reference lets playMusic and onDestroy both call this safely when
     * nothing is playing.
     */
    private void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageView mainImage = (ImageView) findViewById(R.id.image);
        // An unset image skips the recycle. The bitmap recycled here is the one decoded in
        // addLevel.
        if (mainImage.getDrawable() != null) {
            ((BitmapDrawable) mainImage.getDrawable()).getBitmap().recycle();
        }
        // Clears drawable callbacks and child views across the whole screen after the bitmap is
        // recycled, then releases any playing sound.
        this.unbindDrawables(this.findViewById(R.id.mainLayout));
        stopMusic();
        // Only asks the runtime to collect; a collection is not guaranteed.
        System.gc();
    }

    private boolean isConnectedToNetwork() {
        ConnectivityManager conMgr =
                (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself both connected and available.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        }
        else {
            return false; }
    }
}
