/*
 * Shows the level selection screen: it reads each level's best points from PreferencesManager,
 * marks each level as enabled or disabled, and on a tap stores the chosen level and opens the game
 * activity. The screen is rebuilt in onResume only after a level was started, so returning from a
 * game shows the new points.
 */
package evrino.christmas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

public class LevelsActivity extends Activity implements View.OnClickListener {
    public static final String PREFS_NAME = "MyPrefsFileCat";
	/**
	 * Indexed by level id minus one; this array and LEVEL_POINTS must keep fifteen entries to
	 * match the fifteen keys that PreferencesManager returns.
	 */
	private final static int LEVEL_IMAGES[] = { R.id.level1, R.id.level2,
			R.id.level3, R.id.level4, R.id.level5, R.id.level6, R.id.level7,
			R.id.level8, R.id.level9, R.id.level10, R.id.level11, R.id.level12,
			R.id.level13, R.id.level14, R.id.level15 };

	private final static int LEVEL_POINTS[] = { R.id.points1, R.id.points2,
			R.id.points3, R.id.points4, R.id.points5, R.id.points6,
			R.id.points7, R.id.points8, R.id.points9, R.id.points10,
			R.id.points11, R.id.points12, R.id.points13, R.id.points14,
			R.id.points15 };

	/**
	 * True while the views already reflect stored points; onCreate sets it so the onResume that
	 * follows does not build the screen twice, and startLevel clears it so the next resume
	 * rebuilds.
	 */
	private boolean isStartedUsed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levels);

		initLevels();
		isStartedUsed = true;

	}

	private void initLevels() {

		Map<Long, Long> pointsMap = PreferencesManager.getPointsMap(this);

		Typeface type = Typeface.createFromAsset(getAssets(), "snowtt.ttf");
		Long earlierLevel = 0L;
		// The TreeMap walks levels in ascending id order, which the unlock check below depends on.
		// Example: level 1 has 50 points and level 2 has 0; earlierLevel becomes 1, so level 2
		// (1+1 < 2 is false) is enabled while level 3 (1+1 < 3) is disabled.
		Map<Long, Long> sortedMap = new TreeMap<Long,Long>(pointsMap);
		for (Map.Entry<Long, Long> entry : sortedMap.entrySet()) {
			Long levelId = entry.getKey();
			Button levelView = (Button) findViewById(LEVEL_IMAGES[(int) (levelId - 1)]);
			if (levelView != null) {
				levelView.setTypeface(type);
				levelView.setTextColor(getResources().getColor(R.color.black));
				// a level is playable only when the level before it has been scored
				if (earlierLevel + 1 < levelId) {
					levelView.setBackgroundResource(R.drawable.disable_points);
				} else { 
					levelView.setOnClickListener(this);
					levelView.setBackgroundResource(R.drawable.enable_points);
				}

				// Only a scored level moves earlierLevel forward and gets its points shown in red;
				// a zero keeps the layout's default text.
				if (entry.getValue() > 0) {
					earlierLevel = levelId;
					TextView pointsView = (TextView) findViewById(LEVEL_POINTS[(int) (levelId - 1)]);
					pointsView.setText(entry.getValue().toString());
					Typeface fontType = Typeface.createFromAsset(getAssets(),
							"MyriadPro-Black.ttf");
					pointsView.setTypeface(fontType);
					pointsView
							.setTextColor(getResources().getColor(R.color.red));
				}
						
			}
		}
	}

	private void startLevel(Long levelId){
		PreferencesManager.setLevel(this, levelId);
		isStartedUsed = false;
		Intent intent = new Intent(this, HiddenObjectsChristmasActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isStartedUsed != true){
			initLevels();
		}
	}
			
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.level1:
			startLevel(1L);
			break;
		case R.id.level2:
			startLevel(2L);
			break;
		case R.id.level3:
			startLevel(3L);
			break;
		case R.id.level4:
			startLevel(4L);
			break;
		case R.id.level5:
			startLevel(5L);
			break;
		case R.id.level6:
			startLevel(6L);
			break;
		case R.id.level7:
			startLevel(7L);
			break;
		case R.id.level8:
			startLevel(8L);
			break;
		case R.id.level9:
			startLevel(9L);
			break;
		case R.id.level10:
			startLevel(10L);
			break;
		case R.id.level11:
			startLevel(11L);
			break;
		case R.id.level12:
			startLevel(12L);
			break;
		case R.id.level13:
			startLevel(13L);
			break;
		case R.id.level14:
			startLevel(14L);
			break;
		case R.id.level15:
			startLevel(15L);
			break;
		}
	}

}
