/*
 * A vertical LinearLayout that shows a level number on a button with its points in a text view
 * below it.
 */
package evrino.christmas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LevelView extends LinearLayout {

	private Button levelButton;
	private TextView pointsView;

	public LevelView(Context context) {
		super(context);
	}

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor builds the children; level and points must not be null because
	 * toString is called on each. The other two constructors leave both fields null.
	 */
	public LevelView(Context context, AttributeSet attrs, Long level, Long points) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		levelButton = new Button(context);
		levelButton.setText(level.toString());
		levelButton.setGravity(Gravity.CENTER);
		pointsView = new TextView(context);
		pointsView.setText(points.toString());
		pointsView.setGravity(Gravity.CENTER);
		this.addView(levelButton);
		this.addView(pointsView);
	}

}
