/*
 * Stores the currently chosen level and each level's best score as long values in the "prefs"
 * SharedPreferences file, under the key "level" and the keys "level1" to "level15". Level ids run
 * from 1 to 15 and map to LEVELS index id minus one.
 */
package evrino.christmas;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferencesManager {
	public static final String PREFS_NAME = "prefs";
	public static final String LEVEL = "level";
	
	public static final String[] LEVELS = new String[15];
	
	static {
		for (int i=0; i<LEVELS.length; i++){
			LEVELS[i] = "level"+(i+1);
		}
	}
	
	public static Long getLevel(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong(LEVEL, 0l);
	}
	
	public static void setLevel(Context context, Long level){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putLong(LEVEL, level);
	    editor.commit();
	}
	
	/**
	 * Saves points for the level last stored by setLevel, but only if they beat the stored score;
	 * with no level stored the index becomes -1 and the array access throws.
	 */
	public static void setPoints(Context context, Long points){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		Long level = settings.getLong(LEVEL, 0);
		Long earlierPoints = settings.getLong(LEVELS[(int)(level-1)], 0l);
		if (earlierPoints < points){
			SharedPreferences.Editor editor = settings.edit();
		    editor.putLong(LEVELS[(int)(level-1)], points);
		    editor.commit();
		}
	}
	
	/**
	 * Raises every level's score to at least points; for example, points 10 leaves a stored 25
	 * alone and turns a 0 into 10. Each write commits separately.
	 */
	public static void setAllPoints(Context context, Long points){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		for (int i=1; i<=LEVELS.length; i++){
			Long earlierPoints = settings.getLong(LEVELS[i-1], 0l);

			if (earlierPoints < points){
				SharedPreferences.Editor editor = settings.edit();
			    editor.putLong(LEVELS[i-1], points);
			    editor.commit();
			}
		}
	}
	
	public static Long getPoints(Context context, Long level){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong(LEVELS[(int)(level-1)], 0);
	}
	
	/**
	 * Always returns fifteen entries keyed 1 to 15, with 0 for levels never scored.
	 */
	public static Map<Long, Long> getPointsMap(Context context){
		Map<Long, Long> pointsMap = new HashMap<Long, Long>();
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		Long i=1l;
		for (String key : LEVELS){
			pointsMap.put(i, settings.getLong(key, 0));
			i++;
		}
		return pointsMap;
	}
}
