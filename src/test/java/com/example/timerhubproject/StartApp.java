/*
 * Launches the loading activity under Robolectric with native graphics, using an intent shaped
 * like a launcher start. It advances the main looper one second, renders the loading screen to a
 * PNG, then advances the looper again by the loadingTimeHasAds integer in milliseconds. The
 * activity that Ui.follow returns for the loading one is named on stdout. Its visible non-empty
 * texts are then printed by a depth-first walk of its decor view, and it is rendered to a second
 * PNG.
 */
package com.example.timerhubproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.timerhubproject.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (the manifest's Application, then its launcher activity),
 * lets the loading screen run its time, prints the screen that shows and writes PNGs of both
 * screens under target/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the main-looper tasks due within the next 1000 ms, so the first PNG shows the
        // loading screen after one second of its own scheduled work.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        write(loading, "target/loading-screen.png");
        // The loadingTimeHasAds integer is read as milliseconds. Added to the earlier second, the
        // looper has advanced past that delay by 1000 ms before Ui.follow is called.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(
                loading.getResources().getInteger(R.integer.loadingTimeHasAds)));

        Activity shown = Ui.follow(loading);
        System.out.println("Showing: " + shown.getClass().getSimpleName());
        printTexts(shown.getWindow().getDecorView());
        write(shown, "target/main-screen.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with all its children, so a visible text inside
        // an invisible container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and each printed text is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in index order, depth-first, so texts print in the order the view
        // tree holds them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void write(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out reports 0 width or height, and createBitmap rejects
        // zero sizes. Each side is therefore clamped to at least 1, so such a screen yields a 1×1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream throws. The quality 100 has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
