/*
 * Tests the photo picker against a test content provider: Media is registered under
 * MediaStore.AUTHORITY in setUp, and photos(n) writes files, adds their rows and records the
 * expected newest-first order in paths. open() starts the picker, then polls the main looper until
 * the picker's loading thread has queried Media and ended, so the grid is filled before any tap.
 * ResourceLists.currentIndex is static and decides how OK behaves, so tests set it before acting,
 * and tearDown puts it back to 0 and destroys the image loader.
 */
package com.melneria.collagemakerpicgrid.multipleimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.melneria.collagemakerpicgrid.*;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

    /** The device's media store: (_data, _id) rows in _id order, as a query sorted by _id returns them. */
    public static class Media extends ContentProvider {
        /**
         * Static so setUp, photos() and the provider instance Robolectric creates all share the
         * same rows.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * Volatile because the picker's loading thread increments it while open() reads it on the
         * test thread.
         */
        static volatile int queries;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] c, String s, String[] a, String order) {
            queries++;
            // The columns are (_data, _id), matching the row arrays photos() adds.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static final String MULTI = "luminous.ACTION_MULTIPLE_PICK";
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() {
        Media.rows.clear();
        Media.queries = 0;
        // Registering under the media store authority routes the picker's queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        ResourceLists.currentIndex = 0;
    }

    /**
     * photos(3) adds rows p1, p2, p3 with _id 1 to 3 and leaves paths as [p3, p2, p1], the order
     * the grid is expected to show.
     */
    private void photos(int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            String path = Photos.write("p" + i + ".jpg", 40, 30, Color.rgb(20 * i, 0, 0));
            Media.rows.add(new Object[]{path, i});
            paths.add(0, path);
        }
    }

    private CustomGalleryActivity open(Intent intent) throws Exception {
        // tearDown destroys the loader, so each test must initialise it again before the picker
        // uses it.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // Reset so the wait below sees only queries made by this screen.
        Media.queries = 0;
        // Intents built from an action alone get an explicit target here; the one from Welcome
        // already has it.
        intent.setClass(RuntimeEnvironment.getApplication(), CustomGalleryActivity.class);
        CustomGalleryActivity activity = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
        // Waits up to 10 seconds, idling the looper and sleeping 10 ms per round, while no query
        // has happened yet or a loading thread is still alive; checking queries first keeps the
        // loop from ending before the thread has started.
        for (long end = System.currentTimeMillis() + 10000; (Media.queries == 0 || loading()) && System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the loading thread ends", loading());
        // One more drain applies anything the loading thread posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Whether a thread of the screen is still alive. */
    private static boolean loading() {
        // Any live thread with a frame from a nested or anonymous class of CustomGalleryActivity
        // counts as its loader.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(CustomGalleryActivity.class.getName() + "$"))
                    return true;
        return false;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gridGallery);
    }

    private static void tap(Activity a, int... positions) {
        // The grid child at p is passed as the clicked view, with p as both position and id.
        for (int p : positions) grid(a).performItemClick(grid(a).getChildAt(p), p, p);
    }

    private static boolean badge(Activity a, int position) {
        // A selected badge marks a picked photo.
        return grid(a).getChildAt(position).findViewById(R.id.imgQueueMultiSelected).isSelected();
    }

    private static void ok(Activity a) {
        a.findViewById(R.id.btnGalleryOk).performClick();
    }

    private static Intent started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        // Each forward step also finishes the picker.
        assertTrue(a.isFinishing());
        return next;
    }

    /** The grid picker opened from Welcome lists photos newest first; taps toggle badges; OK opens the grid collage. */
    @Test
    public void gridPickOpensMasterWithSelectedPaths() throws Exception {
        photos(3);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(welcome.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        welcome.findViewById(R.id.btn_gridcollage).performClick();
        CustomGalleryActivity a = open(shadowOf(welcome).getNextStartedActivity());

        assertEquals(View.GONE, a.findViewById(R.id.imgNoMedia).getVisibility());
        // Three rows give three grid cells, and the adapter lists them newest first, as paths
        // does.
        assertEquals(3, grid(a).getChildCount());
        for (int i = 0; i < 3; i++)
            assertEquals(paths.get(i), ((GalleryItem) grid(a).getAdapter().getItem(i)).path);
        // Position 1 is tapped twice and ends unselected, leaving 0 and 2.
        tap(a, 2, 1, 0, 1);
        assertTrue(badge(a, 0));
        assertFalse(badge(a, 1));
        assertTrue(badge(a, 2));
        ok(a);
        Intent next = started(a, MasterActivity.class);
        // The paths go in grid order, 0 then 2, not in the order they were tapped.
        assertArrayEquals(new String[]{paths.get(0), paths.get(2)}, next.getStringArrayExtra("all_path"));
        assertEquals(2, next.getIntExtra("count", 0));
    }

    /** An empty media store shows the no-media image. */
    @Test
    public void emptyStoreShowsNoMedia() throws Exception {
        CustomGalleryActivity a = open(new Intent(MULTI));
        // No rows means an empty adapter.
        assertEquals(0, grid(a).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgNoMedia).getVisibility());
    }

    /** OK's count checks for none, grid below 2 and above 5, film above 8; film within 8 opens FilmActivity. */
    @Test
    public void okCountRules() throws Exception {
        photos(9);
        // With index 17, OK applies the grid limits of 2 to 5.
        ResourceLists.currentIndex = 17;
        CustomGalleryActivity a = open(new Intent(MULTI));
        ok(a);
        assertEquals("please select some image first", ShadowToast.getTextOfLatestToast());
        tap(a, 0);
        ok(a);
        assertEquals("please select atleast 2 images!", ShadowToast.getTextOfLatestToast());
        // Six are now selected, one over the grid limit.
        tap(a, 1, 2, 3, 4, 5);
        ok(a);
        assertEquals("please select 5 images only!", ShadowToast.getTextOfLatestToast());
        // Changed while the screen is open: the rules are read when OK is pressed, so the film
        // limit of 8 now applies to the nine selected.
        ResourceLists.currentIndex = 25;
        tap(a, 6, 7, 8);
        ok(a);
        assertEquals("please select 8 images only!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // Untapping position 8 leaves eight, within the film limit.
        tap(a, 8);
        ok(a);
        Intent next = started(a, FilmActivity.class);
        assertArrayEquals(paths.subList(0, 8).toArray(), next.getStringArrayExtra("all_path"));
        assertEquals(8, next.getIntExtra("count", 0));
    }

    /** Freestyle opens FreeStyleActivity; in result mode freestyle and grid hand all_path back and start nothing. */
    @Test
    public void freestyleAndResultModes() throws Exception {
        photos(2);
        // Index 16 forwards the selection to FreeStyleActivity.
        ResourceLists.currentIndex = 16;
        CustomGalleryActivity a = open(new Intent(MULTI));
        tap(a, 1);
        ok(a);
        Intent next = started(a, FreeStyleActivity.class);
        assertArrayEquals(new String[]{paths.get(1)}, next.getStringArrayExtra("all_path"));

        String[] extras = {"isFreestyle", "isGridstyle"};
        for (int i = 0; i < 2; i++) {
            ResourceLists.currentIndex = 16 + i;
            // With isFreestyle or isGridstyle set, the picker returns its selection as a result
            // instead of starting a screen.
            a = open(new Intent(MULTI).putExtra(extras[i], true));
            tap(a, 0, 1);
            ok(a);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            // paths holds both photos newest first, the order of the two taps.
            assertArrayEquals(paths.toArray(), shadowOf(a).getResultIntent().getStringArrayExtra("all_path"));
            assertTrue(a.isFinishing());
        }
    }

    /** Single pick (Insta 19, PIP 18) shows no badges and no OK bar; a tap opens InstaActivity with that photo. */
    @Test
    public void singlePickOpensInsta() throws Exception {
        photos(2);
        for (int index = 18; index <= 19; index++) {
            ResourceLists.currentIndex = index;
            CustomGalleryActivity a = open(new Intent("luminous.ACTION_PICK"));
            assertEquals(View.GONE, a.findViewById(R.id.llBottomContainer).getVisibility());
            // The first cell's badge is hidden in single-pick mode.
            assertEquals(View.GONE, grid(a).getChildAt(0).findViewById(R.id.imgQueueMultiSelected).getVisibility());
            tap(a, 1);
            Intent next = started(a, InstaActivity.class);
            // The picked path travels as a string extra named ImageUri, not in all_path.
            assertEquals(paths.get(1), next.getStringExtra("ImageUri"));
        }
    }
}
