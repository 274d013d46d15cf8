package com.example.timerhubproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.timers.ListTimersActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives screens as a user does: start, tap, wait, follow the screen that opens next. */
public final class Ui {

    private Ui() {
    }

    /** Rows of the healthy body, healthy mind and relax lists. */
    public static final int[] ROWS = {10, 5, 6};

    /**
     * Robolectric's MediaPlayer plays nothing it has no media info for: give every source one and
     * count the sounds loaded.
     */
    public static AtomicInteger countSounds() {
        final AtomicInteger loaded = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loaded.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        return loaded;
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Destroys every screen a test started, so that no timer thread of one test posts into the
     * next one's main looper.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException alreadyPast) {
                    // the screen was already past this step
                }
            }
            // Ticks its timers posted before destroy cancelled them would run on the dead screen
            // and could start a new timer that ticks into later tests: drop them.
            ((Handler) field(controller.get(), "mHandler")).removeCallbacksAndMessages(null);
        }
        started.clear();
        idle();
    }

    /** The controller of a screen a test started, to send it to the background and back. */
    public static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not started by the test: " + activity);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent()).get();
    }

    /** Starts the activity the given one started last, with its intent. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** As follow, and checks that the screen that opened is of the expected type. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return expect(expected, follow(from));
    }

    /** Opens the timer list of the category. */
    public static ListTimersActivity list(int category) {
        Context context = RuntimeEnvironment.getApplication();
        return start(ListTimersActivity.class, new Intent()
                .putExtra(context.getString(R.string.timerCategoryType), category)).get();
    }

    /** The name that a timer list row shows. */
    public static String rowName(int category, int row) {
        return ((TextView) row(list(category).findViewById(R.id.timerListRV), row).findViewById(R.id.timerName)).getText().toString();
    }

    /** Opens a timer list of the category, taps the row and starts the screen it opens. */
    public static Activity openFromList(int category, int row) {
        ListTimersActivity list = list(category);
        tapRow(list.findViewById(R.id.timerListRV), row, R.id.rootView);
        return follow(list);
    }

    public static <T extends Activity> T openFromList(int category, int row, Class<T> expected) {
        return expect(expected, openFromList(category, row));
    }

    private static <T extends Activity> T expect(Class<T> expected, Activity shown) {
        assertEquals(expected, shown.getClass());
        return expected.cast(shown);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Picks a row of the list dialog shown last. */
    public static void pick(int position) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items, position, position);
        idle();
    }

    /** A field of a screen or of its parts that the screen keeps to itself. */
    public static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The sound player of the screen's timer controller with the given field name. */
    public static MediaPlayer player(Activity activity, String controller) {
        return (MediaPlayer) field(field(activity, controller), "mediaPlayer");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Taps a view where it is laid out: a touch at its centre on its window, which must show the
     * whole view, neither cut by its window nor by its parents.
     */
    public static void tapOnScreen(View target) {
        Rect shown = new Rect();
        assertTrue("not whole on screen", target.getGlobalVisibleRect(shown)
                && shown.width() == target.getWidth() && shown.height() == target.getHeight());
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the view with the given id inside list row position. */
    public static void tapRow(RecyclerView list, int position, int id) {
        assertTrue(row(list, position).findViewById(id).performClick());
        idle();
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Waits for Glide's background loads to reach the main thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The colour at the centre of an image view's picture, 0 where it is transparent or empty. */
    public static int centreColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
