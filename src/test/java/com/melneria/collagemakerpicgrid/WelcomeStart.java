/*
 * Renders the start screen to a PNG and prints its visible labels, so the screen can be checked by
 * eye rather than by assertion. Native graphics mode makes the draw produce real pixels. The decor
 * view is drawn into a bitmap of its own size and written out, then printLabels walks the view
 * tree depth first.
 */
package com.melneria.collagemakerpicgrid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): opens WelcomeActivity under Robolectric, saves its window as
 * target/welcome.png and prints the labels it shows. Run with mvn -q test -Dtest=WelcomeStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeStart {

    @Test
    public void start() throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, so a target folder must already exist
        // there or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/welcome.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("WelcomeActivity shows:");
        printLabels(window);
        System.out.println("Screenshot: target/welcome.png");
    }

    private static void printLabels(View view) {
        // Buttons extend TextView, so their captions print too; views that are not shown are
        // skipped.
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText());
        // Recurses into every child so nested labels print in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printLabels(((ViewGroup) view).getChildAt(i));
    }
}
