package com.melneria.collagemakerpicgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos that the tests make: JPEG files under the device's external storage, as a camera leaves
 * them; the storage is mounted, as on a device with photos. Also a folder of the app that storage
 * refuses, and what a save that fails must show.
 */
public final class Photos {

    private Photos() {
    }

    /** Writes a width x height JPEG of one colour and returns its path. */
    public static String write(String name, int width, int height, int color) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** Whether each channel of actual is within 40 of expected's, as a JPEG keeps a colour. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** Puts a plain file where the app's folder ("") or its sub-folder goes, so no file can be made in it, even by root. */
    public static void block(String folder) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/" + folder);
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    /** A save that could not write its file says so, opens no share screen and leaves the screen open. */
    public static void assertSaveFailed(Activity activity) {
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
