package com.example.timerhubproject;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.timerhubproject.timers.healthyBody.AmrapActivity;
import com.example.timerhubproject.timers.healthyBody.RoundCounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every timer row opens its screen, which starts, stops and leaves by back. */
@RunWith(RobolectricTestRunner.class)
public class GivenTimersTest {

    private Context context;

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Ui.countSounds();
    }

    @Test
    public void everyTimerScreenStartsStopsAndLeaves() {
        int[] counts = {10, 5, 6};
        for (int category = 1; category <= 3; category++) {
            for (int row = 0; row < counts[category - 1]; row++) {
                Activity timer = Ui.openFromList(category, row);
                View play = timer.findViewById(R.id.playPauseResumeBtn);
                if (play != null) {
                    Ui.tap(timer, R.id.playPauseResumeBtn);
                    assertEquals(timer.getClass().getSimpleName(), View.VISIBLE, timer.findViewById(R.id.stopTimerBtn).getVisibility());
                    Ui.tap(timer, R.id.stopTimerBtn);
                }
                Ui.tap(timer, R.id.backBtn);
                assertTrue(timer.getClass().getSimpleName(), timer.isFinishing());
            }
        }
    }

    @Test
    public void roundCounterCountsTapsAndResets() {
        RoundCounterActivity counter = (RoundCounterActivity) Ui.openFromList(1, 0);
        TextView rounds = counter.findViewById(R.id.roundCounterTV);
        Ui.tap(counter, R.id.app_bg);
        Ui.tap(counter, R.id.app_bg);
        assertEquals("2", rounds.getText().toString());
        Ui.tap(counter, R.id.resetBtn);
        assertEquals("0", rounds.getText().toString());
    }

    @Test
    public void amrapCountsRoundsOnlyDuringWork() {
        AmrapActivity amrap = (AmrapActivity) Ui.openFromList(1, 2);
        Ui.tap(amrap, R.id.playPauseResumeBtn);
        TextView rounds = amrap.findViewById(R.id.roundTextView);
        Ui.tap(amrap, R.id.roundTextView);
        assertEquals("0", rounds.getText().toString());
        amrap.timerFinished();
        assertEquals(context.getString(R.string.workText), ((TextView) amrap.findViewById(R.id.playModeStateTV)).getText().toString());
        Ui.tap(amrap, R.id.roundTextView);
        assertEquals("1", rounds.getText().toString());
        amrap.timerFinished();
        assertEquals(View.VISIBLE, amrap.findViewById(R.id.editModeHolder).getVisibility());
    }
}
