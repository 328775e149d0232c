/*
 * Checks MainActivity, built from an intent whose "uri" extra holds the PICTURE Uri. It verifies
 * landscape orientation, that the avatar loads, and that the name and kills margins are scaled
 * from img's measured size. The shared helper checks that both texts can be dragged.
 */
package com.belnotra.pubgwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private static MainActivity overlay() {
        // putExtra with a Uri stores a Parcelable, unlike the form's string "uri" extra.
        Intent intent = new Intent().putExtra("uri", ListActivityTest.PICTURE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling the main looper runs pending posted work, so margins that depend on layout are
        // set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void overlayPlacesTextsByScalingSizeAndKillsImages() {
        MainActivity activity = overlay();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNotNull(activity.avatar.getDrawable());
        int measured = activity.img.getMeasuredWidth();
        FrameLayout.LayoutParams name = (FrameLayout.LayoutParams) activity.valueTV.getLayoutParams();
        FrameLayout.LayoutParams kills = (FrameLayout.LayoutParams) activity.txtkills.getLayoutParams();
        // solo 320 x 180, size 120 x 60, kills 200 x 100: the name at 3/8 of the width and 1/3 of
        // the height, the kills at 5/8 and 5/9.
        assertEquals(measured * 120 / 320, name.leftMargin);
        // The multiply comes before the divide, in int. Example: if img measures 640 by 360, the
        // name lands at (240, 120) and the kills at (400, 200).
        assertEquals(activity.img.getMeasuredHeight() * 60 / 180, name.topMargin);
        assertEquals(measured * 200 / 320, kills.leftMargin);
        assertEquals(activity.img.getMeasuredHeight() * 100 / 180, kills.topMargin);
        assertEquals("SnipeGuru", activity.valueTV.getText().toString());
    }

    @Test
    public void nameAndKillsTextsFollowTheFinger() {
        MainActivity activity = overlay();
        HomeActivityTest.assertDragMovesMargins(activity.valueTV);
        HomeActivityTest.assertDragMovesMargins(activity.txtkills);
    }
}
