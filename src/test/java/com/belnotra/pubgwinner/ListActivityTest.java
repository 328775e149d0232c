/*
 * Drives the start form under Robolectric and provides helpers that the other test classes use.
 * launch() starts it from the package's launcher intent, pick() answers the picture chooser, and
 * continueToHome() fills the form and returns the intent it starts HomeActivity with. The tests
 * cover storage permission request 10 and how its answer turns the picture button (buttonDuo) on
 * or off. They also cover the chooser with request code 1021, keeping the earlier picture on
 * cancelled or empty picks, the extras sent by Continue (buttonSolo), and the order in which
 * missing inputs are reported.
 */
package com.belnotra.pubgwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListActivityTest {

    /** A picture on disk, as a picked file. */
    static final Uri PICTURE = Uri.fromFile(new File("src/main/res/drawable/solo.png"));

    static ListActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        // The permission request starts the system's dialog; the tests answer it themselves.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Picks a picture the way Android answers the chooser. */
    static void pick(ListActivity activity, int resultCode, Uri picked) {
        // The result is answered with the very intent the chooser was started with, so it reaches
        // the activity with the matching request code. A null picked Uri sends a null data intent.
        activity.buttonDuo.performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode,
                picked == null ? null : new Intent().setData(picked));
    }

    /** Fills the form, picks a picture and taps Continue: the intent the form starts HomeActivity with. */
    static Intent continueToHome(String name, String kills, Uri picture) {
        // Each call launches a fresh ListActivity, so callers never share form state.
        ListActivity activity = launch();
        activity.edtName.setText(name);
        activity.edtKills.setText(kills);
        pick(activity, Activity.RESULT_OK, picture);
        activity.buttonSolo.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsFormAndAsksForStoragePermission() {
        ListActivity activity = launch();

        assertTrue(activity.imgAvatar.isShown() && activity.edtName.isShown() && activity.edtKills.isShown());
        assertTrue(activity.buttonSolo.isShown() && activity.buttonDuo.isShown());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code is 10, which the permission tests below pass back in
        // onRequestPermissionsResult.
        assertEquals(10, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The picture button stays disabled until the permission request is answered.
        assertFalse(activity.buttonDuo.isEnabled());
    }

    @Test
    public void grantedPermissionEnablesPictureButton() {
        ListActivity activity = launch();
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.buttonDuo.isEnabled());
    }

    @Test
    public void deniedOrCancelledPermissionDisablesPictureButton() {
        ListActivity activity = launch();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(10, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant followed by a denial leaves the button disabled, so the latest answer wins.
        activity.onRequestPermissionsResult(10, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.buttonDuo.isEnabled());

        activity.onRequestPermissionsResult(10, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Empty arrays stand for a cancelled request, and they disable the button even after an
        // earlier grant.
        activity.onRequestPermissionsResult(10, new String[0], new int[0]);
        assertFalse(activity.buttonDuo.isEnabled());
    }

    @Test
    public void permissionAlreadyHeldEnablesPictureButtonWithoutAsking() {
        // The permission is granted before launch, so no request is made and the button is enabled
        // at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.buttonDuo.isEnabled());
    }

    @Test
    public void pictureButtonOpensChooserAndShowsPickedImage() {
        ListActivity activity = launch();
        activity.buttonDuo.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1021, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("Select Picture", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent get = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        // No picture is shown before one is picked.
        assertNull(activity.imgAvatar.getDrawable());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(PICTURE));
        assertEquals(PICTURE, activity.uri);
        assertNotNull(activity.imgAvatar.getDrawable());
    }

    @Test
    public void cancelledOrEmptyPickKeepsEarlierPicture() {
        ListActivity activity = launch();
        pick(activity, Activity.RESULT_OK, PICTURE);
        Drawable shown = activity.imgAvatar.getDrawable();

        // A cancelled pick and an OK pick without data both keep uri as it was. assertSame checks
        // the very same Drawable object, so the image is not reloaded.
        pick(activity, Activity.RESULT_CANCELED, null);
        pick(activity, Activity.RESULT_OK, null);
        assertEquals(PICTURE, activity.uri);
        assertSame(shown, activity.imgAvatar.getDrawable());
    }

    @Test
    public void continueOpensHomeWithNameKillsAndPicture() {
        Intent intent = continueToHome("Ace", "12", PICTURE);

        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ace", intent.getStringExtra("name"));
        assertEquals("12", intent.getStringExtra("kills"));
        // The picture Uri is passed in string form under "uri", beside the name and kills strings.
        assertEquals(PICTURE.toString(), intent.getStringExtra("uri"));
    }

    @Test
    public void continueFlagsFirstMissingInputInOrder() {
        ListActivity activity = launch();
        // On an empty form only the name is flagged, and kills has no error, so the checks stop at
        // the first missing field.
        activity.buttonSolo.performClick();
        assertEquals("Required...", activity.edtName.getError().toString());
        assertNull(activity.edtKills.getError());

        activity.edtName.setText("Ace");
        activity.buttonSolo.performClick();
        assertEquals("Required...", activity.edtKills.getError().toString());

        activity.edtKills.setText("12");
        activity.buttonSolo.performClick();
        // With name and kills filled but no picture, a toast appears and nothing is started.
        assertEquals("Please select any image for profile picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
