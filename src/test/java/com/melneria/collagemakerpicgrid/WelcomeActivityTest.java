/*
 * Checks the start screen's permission flow: a mode tap either requests both storage permissions
 * with code 112, shows the explanation dialog, or opens the gallery picker straight away. The
 * tests play the system's part by calling onRequestPermissionsResult themselves, and they read
 * back started intents and dialogs through Robolectric shadows. MODES and ACTIONS are parallel
 * arrays, so the i-th button must open the picker with the i-th action. tearDown resets the image
 * loader singleton and ResourceLists.currentIndex, static state that would otherwise carry into
 * the next test.
 */
package com.melneria.collagemakerpicgrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.melneria.collagemakerpicgrid.multipleimage.CustomGalleryActivity;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Order matters: the request is compared with assertArrayEquals, so the activity must ask for
     * write before read.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int[] MODES = {R.id.btn_gridcollage, R.id.btn_freestyle, R.id.btn_pip, R.id.btn_instasquare, R.id.btn_filmstrip};
    private static final String MULTI = "luminous.ACTION_MULTIPLE_PICK", SINGLE = "luminous.ACTION_PICK";
    /**
     * Grid, freestyle and filmstrip pick many photos; PIP and Insta square pick one.
     */
    private static final String[] ACTIONS = {MULTI, MULTI, SINGLE, SINGLE, MULTI};
    private WelcomeActivity activity;

    @Before
    public void setUp() {
        // setupActivity runs the activity through create, start and resume, so its views and the
        // image loader are ready.
        activity = Robolectric.setupActivity(WelcomeActivity.class);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        ResourceLists.currentIndex = 0;
    }

    /** The start shows the five mode buttons and the banner, and sets up the image loader. */
    @Test
    public void startShowsModesAndSetsUpImageLoader() {
        for (int id : MODES) assertTrue(activity.findViewById(id).isShown());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    /** A mode tap without storage asks the system (112); a grant opens the picker of that mode. */
    @Test
    public void grantedRequestOpensPickerOfMode() {
        for (int i = 0; i < MODES.length; i++) {
            activity.findViewById(MODES[i]).performClick();
            assertArrayEquals(PERMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
            // Clearing earlier started intents makes the next read return only what the grant
            // result starts.
            shadowOf(activity).clearNextStartedActivities();
            // Zero is PackageManager.PERMISSION_GRANTED, so both permissions count as granted.
            activity.onRequestPermissionsResult(112, PERMS, new int[]{0, 0});
            Intent picker = shadowOf(activity).getNextStartedActivity();
            assertEquals(CustomGalleryActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(ACTIONS[i], picker.getAction());
        }
    }

    /** A denial shows the dialog; Settings opens the app's details and closes it, Cancel closes it. */
    @Test
    public void deniedShowsDialogWithSettingsAndCancel() {
        activity.findViewById(R.id.btn_gridcollage).performClick();
        shadowOf(activity).clearNextStartedActivities();
        // One denial out of two is enough: nothing is started and the dialog appears.
        activity.onRequestPermissionsResult(112, PERMS, new int[]{0, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission_dialog_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is addressed with a package URI holding the app's own package name.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
        assertFalse(dialog.isShowing());

        // Denying the first permission instead shows the dialog again, so a denial in either
        // position triggers it.
        activity.onRequestPermissionsResult(112, PERMS, new int[]{PackageManager.PERMISSION_DENIED, 0});
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel starts nothing, unlike Settings.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A shown rationale leads to the dialog, not a request; storage already granted opens the picker at once. */
    @Test
    public void rationaleShowsDialogAndGrantedOpensPickerDirectly() {
        // Only the read permission reports a rationale, and that alone sends the tap to the dialog
        // instead of a request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[1], true);
        activity.findViewById(R.id.btn_filmstrip).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With both permissions granted there is no request at all and the single-pick picker
        // opens at once.
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        activity.findViewById(R.id.btn_instasquare).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(SINGLE, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
