/*
 * An ImageView that also carries a Long image id and a left and top margin as plain fields;
 * nothing in it applies the margins to layout parameters, so code that places the view must read
 * them back through the getters.
 */
package evrino.christmas;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	private Long imageId;
	private int leftMargin;
	private int topMargin;

	public CustomImageView(Context context) {
		super(context);
	}

	/**
	 * Both full constructors first chain to the one-argument constructor, then set the picture
	 * from either a resource id or a Drawable and store the id and margins.
	 */
	public CustomImageView(Context context, Long imageId, int imageResource,
			int leftMargin, int topMargin) {
		this(context);
		this.imageId = imageId;
		setImageResource(imageResource);
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;

	}
	
	public CustomImageView(Context context, Long imageId, Drawable imageDrawable,
			int leftMargin, int topMargin) {
		this(context);
		this.imageId = imageId;
		setImageDrawable(imageDrawable);
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;

	}

	public Long getImageId() {
		return imageId;
	}

	public void setImageId(Long imageId) {
		this.imageId = imageId;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

}
