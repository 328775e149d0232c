/*
 * Checks the screen the form opens, under Robolectric with native graphics. home() builds
 * HomeActivity from the intent that ListActivityTest.continueToHome gets from the form, so every
 * test starts with name "Ace", kills "12" and the same picture. The tests check start positions
 * worked out from the display size, the tips dialog, dragging of the three views, and what the
 * Done button does when the image store succeeds and when it fails. MainActivityTest reuses
 * assertDragMovesMargins for its own draggable texts.
 */
package com.belnotra.pubgwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    /** HomeActivity as the form starts it. */
    private static HomeActivity home() {
        // The intent comes from the real form flow, so HomeActivity gets its extras exactly as
        // ListActivity sends them.
        Intent intent = ListActivityTest.continueToHome("Ace", "12", ListActivityTest.PICTURE);
        // setup() creates, starts and resumes the activity, so the views and the tips dialog exist
        // before any assertion.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsFormInputAtStartPositionsAndTips() {
        HomeActivity activity = home();

        assertEquals("Ace", activity.txtName.getText().toString());
        assertEquals("12", activity.txtkills.getText().toString());
        assertNotNull(activity.imgAvatar.getDrawable());
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The sums are done in int before the float compare, so an odd width is truncated.
        // Example: on a 480 by 800 display the name sits at x 240 and y 350, the kills at x -10
        // and the picture at x 140.
        assertEquals(size.x / 2, activity.txtName.getX(), 0);
        assertEquals(size.x / 2 - 250, activity.txtkills.getX(), 0);
        assertEquals(size.x / 2 - 100, activity.imgAvatar.getX(), 0);
        assertEquals(size.y / 2 - 50, activity.txtName.getY(), 0);

        // The tips dialog is the latest one shown at start, and its OK button closes it.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.btnOk).performClick();
        assertFalse(tips.isShowing());
    }

    /** Presses at (100, 100), then moves by (20, 30) and by (5, 10): the margins move by (25, 40). */
    static void assertDragMovesMargins(View view) {
        // The cast needs the view's params to be MarginLayoutParams; any other type throws
        // ClassCastException here.
        ViewGroup.MarginLayoutParams before = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int left = before.leftMargin, top = before.topMargin;
        // The moves are measured from the press point: (120, 130) is +20/+30, and (125, 140) adds
        // +5/+10. The margins should end at the total offset, not at the raw coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 120, 130, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 125, 140, 0));
        // The release comes at the last move point, so it must not shift the view any further.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 125, 140, 0));
        ViewGroup.MarginLayoutParams after = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals(left + 25, after.leftMargin);
        assertEquals(top + 40, after.topMargin);
    }

    @Test
    public void nameKillsAndPictureFollowTheFinger() {
        HomeActivity activity = home();
        assertDragMovesMargins(activity.txtName);
        assertDragMovesMargins(activity.txtkills);
        assertDragMovesMargins(activity.imgAvatar);
    }

    @Test
    public void doneStoresTheCardAndSharesIt() throws Exception {
        HomeActivity activity = home();
        // Closing the tips dialog first means the Done click is made with no dialog open.
        ShadowDialog.getLatestDialog().dismiss();
        activity.txtDone.performClick();

        // After a successful share Done stays hidden. The failure test expects it visible again.
        assertEquals(View.INVISIBLE, activity.txtDone.getVisibility());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stored = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stored image is read back through the content resolver. Its width must equal
        // rootLayout's, so the card covers the whole root layout.
        Bitmap card = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stored));
        assertEquals(activity.rootLayout.getWidth(), card.getWidth());
    }

    @Test
    public void doneSaysSoWhenTheStoreFailsAndCanBeTappedAgain() {
        HomeActivity activity = home();
        ShadowDialog.getLatestDialog().dismiss();
        // The store takes the insert as ".../1", then refuses the write, so insertImage returns null.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                () -> { throw new SecurityException("storage permission not granted"); });
        // Clearing earlier starts makes the null check below apply only to the Done click.
        shadowOf(activity).clearNextStartedActivities();
        activity.txtDone.performClick();

        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Done is shown again after the failed store, so the user can tap it once more.
        assertEquals(View.VISIBLE, activity.txtDone.getVisibility());
    }
}
