/*
 * Drives each timer activity through its controls under Robolectric and checks phase labels,
 * counts, colours, sounds, notifications and settings kept after saving. Each test gets an
 * activity from Ui.openFromList using a category from 1 to 3 and a row index. It then mixes Ui.tap
 * on view ids with direct calls to timerTick and timerFinished, which end or advance a phase
 * without waiting. setUp takes the application context and a fresh sound counter before each test,
 * and tearDown calls Ui.closeAll after it. Several tests press saveBtn and then open the same row
 * again to check that values they set come back.
 */
package com.example.timerhubproject;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.timers.healthyBody.AmrapActivity;
import com.example.timerhubproject.timers.healthyBody.BoxingActivity;
import com.example.timerhubproject.timers.healthyBody.IntervalTimerActivity;
import com.example.timerhubproject.timers.healthyBody.RoundCounterActivity;
import com.example.timerhubproject.timers.healthyMind.MeditationActivity;
import com.example.timerhubproject.timers.healthyMind.PomodoroActivity;
import com.example.timerhubproject.timers.helpers.TimerController;
import com.example.timerhubproject.timers.relax.ChessActivity;
import com.example.timerhubproject.timers.relax.PictionaryOrDungeonActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every timer screen, and the round counter, interval, AMRAP, boxing, pomodoro, meditation, chess,
 * pictionary and dungeon timers, each opened from its list row.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerScreensTest {

    /**
     * Application context used to resolve the strings, colour arrays and notification manager that
     * the assertions compare against.
     */
    private Context context;
    /**
     * Read before and after a step: a rise of exactly one is asserted where one sound is expected,
     * and no change where none is.
     */
    private AtomicInteger sounds;

    @After
    public void tearDown() {
        // JUnit runs @After methods whether or not the test passed, so Ui.closeAll runs after
        // failing tests too.
        Ui.closeAll();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new counter is taken for each test, and the tests compare it against a "before"
        // snapshot rather than zero.
        sounds = Ui.countSounds();
    }

    @Test
    public void everyTimerScreenStartsStopsAndLeaves() {
        // Categories are numbered from 1 while Ui.ROWS is indexed from 0, hence ROWS[category -
        // 1]. Every row of every category is visited.
        for (int category = 1; category <= 3; category++) {
            for (int row = 0; row < Ui.ROWS[category - 1]; row++) {
                Activity timer = Ui.openFromList(category, row);
                View play = timer.findViewById(R.id.playPauseResumeBtn);
                // A screen without playPauseResumeBtn skips the start/stop check but must still
                // finish on backBtn.
                if (play != null) {
                    Ui.tap(timer, R.id.playPauseResumeBtn);
                    // The screen's simple class name is the failure message, so a failing row is
                    // named in the report.
                    assertEquals(timer.getClass().getSimpleName(), View.VISIBLE, timer.findViewById(R.id.stopTimerBtn).getVisibility());
                    Ui.tap(timer, R.id.stopTimerBtn);
                }
                Ui.tap(timer, R.id.backBtn);
                // isFinishing becomes true once finish() has been called on the activity, so this
                // checks that backBtn leads to finish().
                assertTrue(timer.getClass().getSimpleName(), timer.isFinishing());
            }
        }
    }

    @Test
    public void roundCounterCountsTapsAndResets() {
        // Category 1 row 0 is cast to RoundCounterActivity, so a change in list order makes this
        // line throw ClassCastException.
        RoundCounterActivity counter = (RoundCounterActivity) Ui.openFromList(1, 0);
        TextView rounds = counter.findViewById(R.id.roundCounterTV);
        // Each tap on the app_bg background adds one round: two taps give "2".
        Ui.tap(counter, R.id.app_bg);
        Ui.tap(counter, R.id.app_bg);
        assertEquals("2", rounds.getText().toString());
        Ui.tap(counter, R.id.backBtn);
        // The first instance is paused after backBtn, as it would be on leaving. Only then is a
        // second instance opened, which must show the same 2.
        Ui.controllerOf(counter).pause();
        counter = (RoundCounterActivity) Ui.openFromList(1, 0);
        rounds = counter.findViewById(R.id.roundCounterTV);
        assertEquals("kept on leaving", "2", rounds.getText().toString());
        Ui.tap(counter, R.id.resetBtn);
        assertEquals("0", rounds.getText().toString());
        // The clicks go through performClick, followed by a single idle. 1000 taps from 0 are
        // expected to show 999, so the displayed count stops at 999 and the last tap changes
        // nothing.
        for (int tap = 0; tap < 1000; tap++) {
            counter.findViewById(R.id.app_bg).performClick();
        }
        Ui.idle();
        assertEquals("999", rounds.getText().toString());
    }

    @Test
    public void amrapCountsRoundsOnlyDuringWork() {
        // Category 1 row 2 is cast to AmrapActivity.
        AmrapActivity amrap = (AmrapActivity) Ui.openFromList(1, 2);
        Ui.tap(amrap, R.id.playPauseResumeBtn);
        TextView rounds = amrap.findViewById(R.id.roundTextView);
        // A tap on the round text before the first timerFinished leaves 0. Only after the label
        // reads the work text does a tap count, giving 1.
        Ui.tap(amrap, R.id.roundTextView);
        assertEquals("0", rounds.getText().toString());
        // timerFinished ends the current phase at once. The first call moves to work, and the
        // second ends the run and brings editModeHolder back.
        amrap.timerFinished();
        assertEquals(context.getString(R.string.workText), label(amrap));
        Ui.tap(amrap, R.id.roundTextView);
        assertEquals("1", rounds.getText().toString());
        amrap.timerFinished();
        assertEquals(View.VISIBLE, Ui.visibility(amrap, R.id.editModeHolder));
        // After one decrement and saveBtn, a newly opened AMRAP screen is expected to show 09 work
        // minutes.
        Ui.tap(amrap, R.id.decrementMinWorkBtn);
        Ui.tap(amrap, R.id.saveBtn);
        assertEquals("09", Ui.text(Ui.openFromList(1, 2), R.id.minutesWorkTextView));
    }

    /**
     * Text of playModeStateTV, which these tests read as the current phase name of a timer screen.
     */
    private static String label(Activity timer) {
        return Ui.text(timer, R.id.playModeStateTV);
    }

    /**
     * Colour of a view whose background is a ColorDrawable. Any other background type throws
     * ClassCastException here.
     */
    private static int background(Activity timer, int id) {
        return ((ColorDrawable) timer.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void infoShowsEachTimersOwnDescription() {
        // One expected description per row, in list order. Rows 7 to 9 of category 1 all expect
        // the EMOM text, and rows 0 to 2 of category 2 the pomodoro text. The loop bounds come
        // from these array lengths (10, 5 and 6), not from Ui.ROWS.
        int[][] descriptions = {
                {R.string.roundCounterTimerDescText, R.string.tabataTimerDescText, R.string.amrapTimerDescText,
                        R.string.boxingTimerDescText, R.string.forTimeTimerDescText, R.string.hiitTimerDescText,
                        R.string.intervalTimerDescText, R.string.emomTimerDescText, R.string.emomTimerDescText,
                        R.string.emomTimerDescText},
                {R.string.pomodoroTimerDescText, R.string.pomodoroTimerDescText, R.string.pomodoroTimerDescText,
                        R.string.presentationTimerDescText, R.string.meditationTimerDescText},
                {R.string.chefTimerDescText, R.string.pictionaryTimerDescText, R.string.chessTimerDescText,
                        R.string.dungeonTimerDescText, R.string.boardTimerDescText, R.string.powerNapTimerDescText}};
        for (int category = 1; category <= 3; category++) {
            for (int row = 0; row < descriptions[category - 1].length; row++) {
                Activity timer = Ui.openFromList(category, row);
                Ui.tap(timer, R.id.descBtn);
                // Only the most recently shown dialog is read, so the descBtn tap for each row
                // must show a new dialog before this line.
                TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                assertEquals(timer.getClass().getSimpleName(), context.getString(descriptions[category - 1][row]),
                        message.getText().toString());
            }
        }
    }

    @Test
    public void timersLeftRunningPostTheirNotificationUntilResumed() throws InterruptedException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int category = 1; category <= 3; category++) {
            // Row 0 of category 1, the round counter, is left out; every other row is started and
            // then paused.
            for (int row = category == 1 ? 1 : 0; row < Ui.ROWS[category - 1]; row++) {
                String name = Ui.rowName(category, row);
                Activity timer = Ui.openFromList(category, row);
                ActivityController<?> screen = Ui.controllerOf(timer);
                Ui.tap(timer, R.id.playPauseResumeBtn);
                // Pausing a running timer must post exactly one notification. Its content intent
                // must target the same activity class, and its custom view must show the row name,
                // a space, then the isRunningText string.
                screen.pause();
                assertEquals(name, 1, shadowOf(manager).size());
                Notification shown = shadowOf(manager).getAllNotifications().get(0);
                assertEquals(timer.getClass().getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
                View content = shown.contentView.apply(context, null);
                assertEquals(name + " " + context.getString(R.string.isRunningText),
                        ((TextView) content.findViewById(R.id.timerNameTV)).getText().toString());
                // Resuming must remove the notification again, so the next row starts from zero.
                screen.resume();
                assertEquals(name, 0, shadowOf(manager).size());
            }
        }
        // Tabata (category 1 row 1) is started and paused, and 1.5 s of real time passes before
        // the idle. The notification's time text must then begin with "00:".
        IntervalTimerActivity tabata = Ui.openFromList(1, 1, IntervalTimerActivity.class);
        Ui.tap(tabata, R.id.playPauseResumeBtn);
        Ui.controllerOf(tabata).pause();
        Thread.sleep(1500);
        Ui.idle();
        View shown = shadowOf(manager).getAllNotifications().get(0).contentView.apply(context, null);
        assertTrue(((TextView) shown.findViewById(R.id.timeNotificationTV)).getText().toString().startsWith("00:"));
        Ui.controllerOf(tabata).resume();
        // backBtn is tapped before the pause, and that pause must post no notification.
        Ui.tap(tabata, R.id.backBtn);
        Ui.controllerOf(tabata).pause();
        assertEquals("left by back", 0, shadowOf(manager).size());
    }

    @Test
    public void intervalTypesRunTheirPhasesInTheirColours() throws InterruptedException {
        // Rows 1, 4, 5 and 6 all open IntervalTimerActivity, each showing its own default sets and
        // work seconds; for example, row 1 shows 8 and 20. After the loop, interval holds the row
        // 6 screen, which the rest of the test uses.
        int[] rows = {1, 4, 5, 6};
        String[][] defaults = {{"8", "20"}, {"3", "00"}, {"10", "40"}, {"5", "00"}};
        IntervalTimerActivity interval = null;
        for (int i = 0; i < rows.length; i++) {
            interval = Ui.openFromList(1, rows[i], IntervalTimerActivity.class);
            assertEquals(defaults[i][0], Ui.text(interval, R.id.setsPreviewTextView));
            assertEquals(defaults[i][1], Ui.text(interval, R.id.secondsWorkTextView));
        }
        // Phase colours come from presentation_color: index 4 is expected during prepare, 1 during
        // work and 2 during rest.
        int[] colours = context.getResources().getIntArray(R.array.presentation_color);
        Ui.tap(interval, R.id.setsCardView);
        // After the setsCardView tap, Ui.pick(1) is used. After the prepareCardView tap,
        // Ui.pick(2) makes the prepare preview read 5.
        Ui.pick(1);
        Ui.tap(interval, R.id.prepareCardView);
        Ui.pick(2);
        assertEquals("5", Ui.text(interval, R.id.preparePreviewTextView));

        // Start, pause and resume, each followed by a real sleep. Shortly after the start the
        // seconds read 05 and stay at 05 through 1.2 s of pause. After 1.2 s of running again,
        // they are below 5.
        Ui.tap(interval, R.id.playPauseResumeBtn);
        Thread.sleep(100);
        Ui.idle();
        assertEquals("05", Ui.text(interval, R.id.secondsTextView));
        Ui.tap(interval, R.id.playPauseResumeBtn);
        Thread.sleep(1200);
        Ui.idle();
        assertEquals("paused", "05", Ui.text(interval, R.id.secondsTextView));
        Ui.tap(interval, R.id.playPauseResumeBtn);
        Thread.sleep(1200);
        Ui.idle();
        assertTrue(Integer.parseInt(Ui.text(interval, R.id.secondsTextView)) < 5);

        assertEquals(context.getString(R.string.prepareText), label(interval));
        assertEquals(colours[4], background(interval, R.id.running_timer_bg));
        // A tick with 2000 ms left must start the player held in the timerController field.
        interval.timerTick(2000);
        assertTrue(Ui.player(interval, "timerController").isPlaying());
        interval.timerFinished();
        assertEquals(context.getString(R.string.workText), label(interval));
        assertEquals("1", Ui.text(interval, R.id.roundTextView));
        assertEquals(colours[1], background(interval, R.id.running_timer_bg));
        interval.timerFinished();
        assertEquals(context.getString(R.string.restText), label(interval));
        assertEquals(colours[2], background(interval, R.id.running_timer_bg));
        // skipBtn during rest goes straight to work and raises the round to 2, as ending the rest
        // phase would.
        Ui.tap(interval, R.id.skipBtn);
        assertEquals(context.getString(R.string.workText), label(interval));
        assertEquals("2", Ui.text(interval, R.id.roundTextView));
        // audioBtn is clicked directly without an idle; after it, the same kind of tick, at 1000
        // ms, must leave the player stopped.
        interval.findViewById(R.id.audioBtn).performClick();
        interval.timerTick(1000);
        assertFalse("muted", Ui.player(interval, "timerController").isPlaying());
        // Ending this second work phase ends the run: editModeHolder shows and running_timer_bg is
        // gone.
        interval.timerFinished();
        assertEquals(View.VISIBLE, Ui.visibility(interval, R.id.editModeHolder));
        assertEquals(View.GONE, Ui.visibility(interval, R.id.running_timer_bg));
    }

    @Test
    public void intervalColourDialogChangesAPhaseColourForItsTypeOnly() {
        // Row 6's work colour is changed here, and row 1 is checked at the end to still use the
        // default.
        IntervalTimerActivity interval = Ui.openFromList(1, 6, IntervalTimerActivity.class);
        int[] colours = context.getResources().getIntArray(R.array.presentation_color);
        Ui.tap(interval, R.id.workColorBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // bottomHolder starts INVISIBLE, and a swatch tap marks that swatch with img_select.
        // Closing through closeChangesBtn must leave the work text at colours[1], so a selection
        // alone changes nothing.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.bottomHolder).getVisibility());
        Ui.tapOnScreen(swatch(dialog, 6));
        assertEquals(View.VISIBLE, swatch(dialog, 6).findViewById(R.id.img_select).getVisibility());
        Ui.tapOnScreen(dialog.findViewById(R.id.closeChangesBtn));
        assertFalse(dialog.isShowing());
        assertEquals(colours[1], ((TextView) interval.findViewById(R.id.workTextView)).getCurrentTextColor());

        Ui.tap(interval, R.id.workColorBtn);
        dialog = ShadowDialog.getLatestDialog();
        Ui.tapOnScreen(swatch(dialog, 6));
        // updateChangesBtn applies the selected swatch: the work text, and later the work-phase
        // background, use colours[6].
        Ui.tapOnScreen(dialog.findViewById(R.id.updateChangesBtn));
        assertEquals(colours[6], ((TextView) interval.findViewById(R.id.workTextView)).getCurrentTextColor());
        Ui.tap(interval, R.id.playPauseResumeBtn);
        interval.timerFinished();
        assertEquals(colours[6], background(interval, R.id.running_timer_bg));
        Ui.tap(interval, R.id.stopTimerBtn);

        // saveBtn finishes the screen. Reopening row 6 shows colours[6], while row 1 still shows
        // colours[1].
        Ui.tap(interval, R.id.saveBtn);
        assertTrue(interval.isFinishing());
        IntervalTimerActivity again = Ui.openFromList(1, 6, IntervalTimerActivity.class);
        assertEquals(colours[6], ((TextView) again.findViewById(R.id.workTextView)).getCurrentTextColor());
        IntervalTimerActivity tabata = Ui.openFromList(1, 1, IntervalTimerActivity.class);
        assertEquals(colours[1], ((TextView) tabata.findViewById(R.id.workTextView)).getCurrentTextColor());
    }

    /** The colour swatch at the position, as the dialog lays it out. */
    private static View swatch(Dialog dialog, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // makes this line throw NullPointerException. Position 6 must therefore be bound when the
        // dialog is shown.
        RecyclerView colours = dialog.findViewById(R.id.colorRV);
        return colours.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lng_holder);
    }

    @Test
    public void boxingRingsRoundsAndClapsTenSecondsBeforeTheBell() {
        // Boxing defaults are 12 rounds and 10 prepare.
        BoxingActivity boxing = Ui.openFromList(1, 3, BoxingActivity.class);
        assertEquals("12", Ui.text(boxing, R.id.setsPreviewTextView));
        assertEquals("10", Ui.text(boxing, R.id.preparePreviewTextView));
        Ui.tap(boxing, R.id.setsCardView);
        Ui.pick(1);
        Ui.tap(boxing, R.id.prepareCardView);
        // After the prepareCardView tap, Ui.pick(0) gives a prepare of 3.
        Ui.pick(0);
        assertEquals("3", Ui.text(boxing, R.id.preparePreviewTextView));

        View plus = boxing.findViewById(R.id.incrementMinWorkBtn);
        assertEquals("03", Ui.text(boxing, R.id.minutesWorkTextView));
        // A long click, 250 ms of idle and then an ACTION_UP touch simulate a held press. Together
        // with the click and 500 ms idle after it, the work minutes go from 03 to 06.
        plus.performLongClick();
        Ui.idleFor(250);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        plus.performClick();
        Ui.idleFor(500);
        assertEquals("held", "06", Ui.text(boxing, R.id.minutesWorkTextView));
        Ui.tap(boxing, R.id.incrementMinWorkBtn);
        assertEquals("07", Ui.text(boxing, R.id.minutesWorkTextView));
        Ui.tap(boxing, R.id.incrementSecRestBtn);
        // One rest-seconds tap plus 89 minute taps would go past 90 minutes; the rest shown stops
        // at 90 minutes with seconds 00.
        for (int minute = 1; minute < 90; minute++) {
            Ui.tap(boxing, R.id.incrementMinRestBtn);
        }
        assertEquals("90", Ui.text(boxing, R.id.minutesRestTextView));
        assertEquals("at most 90:00", "00", Ui.text(boxing, R.id.secondsRestTextView));

        Ui.tap(boxing, R.id.playPauseResumeBtn);
        assertEquals(context.getString(R.string.prepareText), label(boxing));
        int before = sounds.get();
        // A tick at 10000 ms adds no sound during prepare but one during work.
        boxing.timerTick(10000);
        assertEquals("no clap in prepare", before, sounds.get());
        boxing.timerFinished();
        assertEquals(context.getString(R.string.workText), label(boxing));
        assertEquals("1", Ui.text(boxing, R.id.roundTextView));
        boxing.timerTick(10000);
        assertEquals("clap", before + 1, sounds.get());
        boxing.timerFinished();
        assertEquals(context.getString(R.string.restText), label(boxing));
        // The end of rest starts round 2. The end of round 2's work then ends the run, matching
        // the 2 rounds saved below.
        boxing.timerFinished();
        assertEquals("2", Ui.text(boxing, R.id.roundTextView));
        boxing.timerFinished();
        assertEquals(View.VISIBLE, Ui.visibility(boxing, R.id.editModeHolder));

        // Saved rounds of 2 and work of 07 must show on a newly opened boxing screen.
        Ui.tap(boxing, R.id.saveBtn);
        BoxingActivity again = Ui.openFromList(1, 3, BoxingActivity.class);
        assertEquals("2", Ui.text(again, R.id.setsPreviewTextView));
        assertEquals("07", Ui.text(again, R.id.minutesWorkTextView));
    }

    @Test
    public void pomodoroTypesHaveTheirDefaultsTaskAndPhases() {
        // Rows 0 to 2 of category 2 all open PomodoroActivity. Each must show 4 rounds and its own
        // work, break and big-break values; for example, row 1 shows 50, 10 and 30.
        String[][] defaults = {{"25", "5", "15"}, {"50", "10", "30"}, {"90", "20", "30"}};
        for (int type = 0; type < 3; type++) {
            PomodoroActivity pomodoro = Ui.openFromList(2, type, PomodoroActivity.class);
            assertEquals("4", Ui.text(pomodoro, R.id.editRoundTextView));
            assertEquals(defaults[type][0], Ui.text(pomodoro, R.id.editWorkPhaseTextView));
            assertEquals(defaults[type][1], Ui.text(pomodoro, R.id.editBreakPhaseTextView));
            assertEquals(defaults[type][2], Ui.text(pomodoro, R.id.editBigBreakPhaseTextView));
        }
        PomodoroActivity pomodoro = Ui.openFromList(2, 0, PomodoroActivity.class);
        ((EditText) pomodoro.findViewById(R.id.taskEditText)).setText("Write report");
        // Ui.pick(1) on rounds and Ui.pick(2) on break give a break of 3 and rounds of 2, the
        // latter seen after reopening.
        Ui.tap(pomodoro, R.id.editRoundTextView);
        Ui.pick(1);
        Ui.tap(pomodoro, R.id.editBreakPhaseTextView);
        Ui.pick(2);
        assertEquals("3", Ui.text(pomodoro, R.id.editBreakPhaseTextView));

        // The task typed before starting is shown in play mode.
        Ui.tap(pomodoro, R.id.playPauseResumeBtn);
        assertEquals(context.getString(R.string.workingText), label(pomodoro));
        assertEquals("Write report", Ui.text(pomodoro, R.id.taskPlayModeTextView));
        // nextPhaseBtn moves from working to break. After stopTimerBtn and a new start, the label
        // is working again, so a new run starts over at work.
        Ui.tap(pomodoro, R.id.nextPhaseBtn);
        assertEquals(context.getString(R.string.breakText), label(pomodoro));
        Ui.tap(pomodoro, R.id.stopTimerBtn);
        Ui.tap(pomodoro, R.id.playPauseResumeBtn);
        assertEquals(context.getString(R.string.workingText), label(pomodoro));
        Ui.tap(pomodoro, R.id.nextPhaseBtn);
        assertEquals("a new run starts at work", context.getString(R.string.breakText), label(pomodoro));
        // From break, nextPhaseBtn returns to working with roundTextView at 1. A timerFinished
        // then plays one sound and goes to big break, and ending big break shows timerModesHolder.
        Ui.tap(pomodoro, R.id.nextPhaseBtn);
        assertEquals(context.getString(R.string.workingText), label(pomodoro));
        assertEquals("1", Ui.text(pomodoro, R.id.roundTextView));
        int before = sounds.get();
        pomodoro.timerFinished();
        assertEquals(before + 1, sounds.get());
        assertEquals(context.getString(R.string.bigBreakText), label(pomodoro));
        pomodoro.timerFinished();
        assertEquals(View.VISIBLE, Ui.visibility(pomodoro, R.id.timerModesHolder));

        // The task and rounds are saved for row 0 only, and row 1 reopens with an empty task.
        Ui.tap(pomodoro, R.id.saveBtn);
        PomodoroActivity again = Ui.openFromList(2, 0, PomodoroActivity.class);
        assertEquals("Write report", Ui.text(again, R.id.taskEditText));
        assertEquals("2", Ui.text(again, R.id.editRoundTextView));
        assertEquals("", Ui.text(Ui.openFromList(2, 1, PomodoroActivity.class), R.id.taskEditText));
    }

    @Test
    public void meditationPreviewsMelodyThenRingsBellAndLoopsIt() {
        MeditationActivity meditation = Ui.openFromList(2, 4, MeditationActivity.class);
        // Picking melody 1 starts a preview in mediaPlayerMeditation. Tasks posted within the next
        // 10 s of idle set that field back to null.
        String[] melodies = context.getResources().getStringArray(R.array.melodies_meditation);
        assertEquals(melodies[0], Ui.text(meditation, R.id.melodiesTextView));
        Ui.tap(meditation, R.id.melodiesCardView);
        Ui.pick(1);
        assertEquals(melodies[1], Ui.text(meditation, R.id.melodiesTextView));
        assertTrue("preview", ((android.media.MediaPlayer) Ui.field(meditation, "mediaPlayerMeditation")).isPlaying());
        Ui.idleFor(10_000);
        assertNull(Ui.field(meditation, "mediaPlayerMeditation"));

        Ui.tap(meditation, R.id.playPauseResumeBtn);
        TextView state = meditation.findViewById(R.id.meditationModeStateTV);
        assertEquals(context.getString(R.string.prepareText), state.getText().toString());
        int before = sounds.get();
        // Ending prepare plays the bell as one sound. 600 ms later the melody adds a second sound,
        // looping on the timerController player, and the state text shows entry 4 of
        // healthy_timers_array.
        meditation.timerFinished();
        assertEquals("bell", before + 1, sounds.get());
        Ui.idleFor(600);
        assertEquals(context.getResources().getStringArray(R.array.healthy_timers_array)[4], state.getText().toString());
        assertEquals("melody", before + 2, sounds.get());
        assertTrue(Ui.player(meditation, "timerController").isLooping());
        assertTrue(Ui.player(meditation, "timerController").isPlaying());
        // Ending the meditation phase plays a third sound and brings editModeHolder back.
        meditation.timerFinished();
        assertEquals(before + 3, sounds.get());
        assertEquals(View.VISIBLE, Ui.visibility(meditation, R.id.editModeHolder));

        // The picked melody, index 1, is saved and shown on reopening.
        Ui.tap(meditation, R.id.saveBtn);
        assertEquals(melodies[1], Ui.text(Ui.openFromList(2, 4, MeditationActivity.class), R.id.melodiesTextView));
    }

    @Test
    public void chessPlayersPassTheTurnOnTheirOwnSideUntilTheMoveLimit() {
        // Chess defaults to 10 minutes, and Ui.pick(1) on the move count gives 5 moves.
        ChessActivity chess = Ui.openFromList(3, 2, ChessActivity.class);
        assertEquals("10", Ui.text(chess, R.id.minutesWorkTextView));
        Ui.tap(chess, R.id.moveNumberCardView);
        Ui.pick(1);
        assertEquals("5", Ui.text(chess, R.id.moveNumberTextView));
        ((EditText) chess.findViewById(R.id.playerOneEditText)).setText("Ann");
        ((EditText) chess.findViewById(R.id.playerTwoEditText)).setText("Ben");

        Ui.tap(chess, R.id.playPauseResumeBtn);
        // Both TimerController fields are looked up by name through Ui.field, so renaming them
        // breaks this test.
        TimerController one = (TimerController) Ui.field(chess, "timerControllerPlayerOne");
        TimerController two = (TimerController) Ui.field(chess, "timerControllerPlayerTwo");
        assertEquals("Ann", Ui.text(chess, R.id.playerOneNameTextView));
        assertTrue(one.isTimerRunning());
        assertFalse(two.isTimerRunning());
        // A tap on player two's side while player one's clock runs changes nothing. Player one's
        // tap on their own side passes the turn: player two's clock starts and player one's moves
        // go from 5 to 4.
        Ui.tap(chess, R.id.playerTwoHolder);
        assertTrue("not Ben's turn", one.isTimerRunning());
        Ui.tap(chess, R.id.playerOneHolder);
        assertFalse(one.isTimerRunning());
        assertTrue(two.isTimerRunning());
        assertEquals("4", Ui.text(chess, R.id.playerOneMovesCountTV));
        // The side whose clock is running has a non-transparent background colour.
        assertTrue(background(chess, R.id.playerTwoHolder) != context.getColor(R.color.transparentColor));
        // Each loop pass takes one move from each side. After four passes, player one is at 0 and
        // player two at 1, so player two's next tap ends the game in editModeHolder.
        for (int move = 0; move < 4; move++) {
            Ui.tap(chess, R.id.playerTwoHolder);
            Ui.tap(chess, R.id.playerOneHolder);
        }
        assertEquals("1", Ui.text(chess, R.id.playerTwoMovesCountTV));
        Ui.tap(chess, R.id.playerTwoHolder);
        assertEquals(View.VISIBLE, Ui.visibility(chess, R.id.editModeHolder));

        // After a new start, timerFinished plays one sound and ends in editModeHolder.
        Ui.tap(chess, R.id.playPauseResumeBtn);
        int before = sounds.get();
        chess.timerFinished();
        assertEquals("flag fell", before + 1, sounds.get());
        assertEquals(View.VISIBLE, Ui.visibility(chess, R.id.editModeHolder));

        // The saved names and move count come back, and Ui.pick(0) on the minutes list gives 01.
        Ui.tap(chess, R.id.saveBtn);
        ChessActivity again = Ui.openFromList(3, 2, ChessActivity.class);
        assertEquals("Ben", Ui.text(again, R.id.playerTwoEditText));
        assertEquals("5", Ui.text(again, R.id.moveNumberTextView));
        Ui.tap(again, R.id.minutesWorkCardView);
        Ui.pick(0);
        assertEquals("list starts below the saved time", "01", Ui.text(again, R.id.minutesWorkTextView));
    }

    @Test
    public void pictionaryAndDungeonKeepTheirOwnRangesAndSettings() {
        // Pictionary defaults are 01 minutes and 05 prepare, and Ui.pick(2) gives 03.
        PictionaryOrDungeonActivity pictionary = Ui.openFromList(3, 1, PictionaryOrDungeonActivity.class);
        assertEquals("01", Ui.text(pictionary, R.id.minutesTextView));
        assertEquals("05", Ui.text(pictionary, R.id.prepareTextView));
        Ui.tap(pictionary, R.id.minutesCardView);
        Ui.pick(2);
        assertEquals("03", Ui.text(pictionary, R.id.minutesTextView));

        Ui.tap(pictionary, R.id.playPauseResumeBtn);
        assertEquals(context.getString(R.string.prepareText), label(pictionary));
        int before = sounds.get();
        // A tick at 0 during prepare plays one sound. The first timerFinished moves to play, and
        // the second returns to prepareHolder with 03 still shown.
        pictionary.timerTick(0);
        assertEquals(before + 1, sounds.get());
        pictionary.timerFinished();
        assertEquals(context.getString(R.string.playText), label(pictionary));
        pictionary.timerFinished();
        assertEquals(View.VISIBLE, Ui.visibility(pictionary, R.id.prepareHolder));
        assertEquals("03", Ui.text(pictionary, R.id.minutesTextView));
        Ui.tap(pictionary, R.id.saveBtn);

        // Dungeon uses the same activity but has its own defaults, 05 and 10, and the same pick(2)
        // gives 07 there. Pictionary's saved 03 is unchanged by this.
        PictionaryOrDungeonActivity dungeon = Ui.openFromList(3, 3, PictionaryOrDungeonActivity.class);
        assertEquals("05", Ui.text(dungeon, R.id.minutesTextView));
        assertEquals("10", Ui.text(dungeon, R.id.prepareTextView));
        Ui.tap(dungeon, R.id.minutesCardView);
        Ui.pick(2);
        assertEquals("07", Ui.text(dungeon, R.id.minutesTextView));
        assertEquals("03", Ui.text(Ui.openFromList(3, 1, PictionaryOrDungeonActivity.class), R.id.minutesTextView));
    }
}
