/*
 * Builds a LevelView directly, with no attribute set, for level 7 at 250 points, and checks it
 * lays out as a vertical pair: first a button labelled with the level number, then a text with the
 * points.
 */
package evrino.christmas;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelViewTest {

    @Test
    public void stacksTheLevelButtonAboveItsPoints() {
        LevelView view = new LevelView(RuntimeEnvironment.getApplication(), null, 7L, 250L);

        assertEquals(LinearLayout.VERTICAL, view.getOrientation());
        assertEquals("7", ((Button) view.getChildAt(0)).getText().toString());
        assertEquals("250", ((TextView) view.getChildAt(1)).getText().toString());
    }
}
