/*
 * Holds the data of one game level: its id, a time value, the main picture's resource id, an array
 * of resource name strings, a points count and an array of Position entries, plus a list of image
 * views and a main ImageView that callers fill in later. It has no logic beyond getters and
 * setters.
 */
package evrino.christmas;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Level {

	protected int mainImageResId;
	protected Long time;
	protected Long levelId;
	protected Long points;
	private List<CustomImageView> imagesToFind;
	private ImageView mainImage;
	protected String[] resIds;
	private Position[] positions;

	/**
	 * Only the id, resource names, time, main image id and positions are stored; the list of
	 * images to find starts empty and points stays null until setPoints is called.
	 */
	public Level(Long levelId, String[] resIds, Long time, int mainImageResId,
			RelativeLayout rLayout, LinearLayout lLayout, Activity act,
			Position[] pos, List<CustomImageView> imagesToRemove) {
		this.levelId = levelId;
		
		imagesToFind = new ArrayList<CustomImageView>();
		this.resIds = resIds;
		this.time = time;
		this.mainImageResId = mainImageResId;
		positions = pos;
	}

	public Long getLevelId() {
		return levelId;
	}

	public void setLevelId(Long levelId) {
		this.levelId = levelId;
	}

	public String[] getResIds() {
		return resIds;
	}

	public void setResIds(String[] resIds) {
		this.resIds = resIds;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public int getMainImageResId() {
		return mainImageResId;
	}

	public void setMainImageResId(int mainImageResId) {
		this.mainImageResId = mainImageResId;
	}

	public Long getPoints() {
		return points;
	}

	public void setPoints(Long points) {
		this.points = points;
	}

	/**
	 * Returns the live list, so callers add and remove views on it directly.
	 */
	public List<CustomImageView> getImagesToFind() {
		return imagesToFind;
	}

	public ImageView getMainImage() {
		return mainImage;
	}

	public void setMainImage(ImageView mainImage) {
		this.mainImage = mainImage;
	}

	public Position[] getPositions() {
		return positions;
	}

	public void setPositions(Position[] positions) {
		this.positions = positions;
	}

}
