/*
 * Robolectric tests for the chef, power nap, EMOM, board game and presentation screens, each
 * opened from a timer list position. The tests call each screen's timerTick and timerFinished
 * directly instead of waiting for real time. They then check texts, layout visibility and the
 * sounds counter taken in setUp. Each test finishes by saving, reopening the screen and checking
 * that the changed values came back.
 */
package com.example.timerhubproject;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.timers.healthyBody.EmomActivity;
import com.example.timerhubproject.adapter.PlayerRunningAdapter;
import com.example.timerhubproject.customView.PresentationSplitView;
import com.example.timerhubproject.timers.healthyMind.PresentationActivity;
import com.example.timerhubproject.timers.relax.BoardActivity;
import com.example.timerhubproject.timers.relax.ChefActivity;
import com.example.timerhubproject.timers.relax.PowerNapActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chef, power nap, EMOM, board game and presentation screens, opened from their list rows. */
@RunWith(RobolectricTestRunner.class)
public class MoreTimerScreensTest {

    private Context context;
    /**
     * Sound counter created in setUp; tests compare its value before and after a callback.
     */
    private AtomicInteger sounds;

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sounds = Ui.countSounds();
    }

    @Test
    public void chefCountsDownSetTimeAndSaves() {
        ChefActivity chef = Ui.openFromList(3, 0, ChefActivity.class);
        assertEquals("05", Ui.text(chef, R.id.minutesWorkTextView));
        for (int i = 0; i < 5; i++) {
            // Five minute decrements from "05" and two second increments must give 00:02.
            Ui.tap(chef, R.id.decrementMinWorkBtn);
        }
        Ui.tap(chef, R.id.incrementSecWorkBtn);
        Ui.tap(chef, R.id.incrementSecWorkBtn);
        assertEquals("00", Ui.text(chef, R.id.minutesWorkTextView));
        assertEquals("02", Ui.text(chef, R.id.secondsWorkTextView));

        Ui.tap(chef, R.id.playPauseResumeBtn);
        assertEquals(View.VISIBLE, Ui.visibility(chef, R.id.playModeHolder));
        assertEquals(View.GONE, Ui.visibility(chef, R.id.editModeHolder));
        int before = sounds.get();
        // A tick at zero must add exactly one sound.
        chef.timerTick(0);
        assertEquals(before + 1, sounds.get());
        // timerFinished must bring back the edit layout and hide the stop button.
        chef.timerFinished();
        assertEquals(View.VISIBLE, Ui.visibility(chef, R.id.editModeHolder));
        assertEquals(View.GONE, Ui.visibility(chef, R.id.stopTimerBtn));

        Ui.tap(chef, R.id.saveBtn);
        assertTrue(chef.isFinishing());
        ChefActivity again = Ui.openFromList(3, 0, ChefActivity.class);
        // After saving, a reopened chef screen must show the 02 seconds that were set.
        assertEquals("02", Ui.text(again, R.id.secondsWorkTextView));
    }

    @Test
    public void powerNapPicksLengthRunsToAlarmAndSaves() {
        PowerNapActivity nap = Ui.openFromList(3, 5, PowerNapActivity.class);
        // Starts on "20 minutes", and picking item 0 must change the label to "10 minutes".
        assertEquals("20 minutes", Ui.text(nap, R.id.durationTextView));
        Ui.tap(nap, R.id.durationCardView);
        Ui.pick(0);
        assertEquals("10 minutes", Ui.text(nap, R.id.durationTextView));
        Ui.tap(nap, R.id.playPauseResumeBtn);
        assertEquals(View.VISIBLE, Ui.visibility(nap, R.id.playModeHolder));
        int before = sounds.get();
        // PowerNapActivity plays its end sound only when the tick value is 0, so this call must
        // raise the count by one.
        nap.timerTick(0);
        assertEquals(before + 1, sounds.get());
        nap.timerFinished();
        assertEquals(View.VISIBLE, Ui.visibility(nap, R.id.editModeHolder));
        Ui.tap(nap, R.id.saveBtn);
        PowerNapActivity again = Ui.openFromList(3, 5, PowerNapActivity.class);
        // Save stores durationPos, so the reopened screen must show the picked "10 minutes".
        assertEquals("10 minutes", Ui.text(again, R.id.durationTextView));
    }

    @Test
    public void emomRunsItsRoundsAndKeepsValuesPerVariant() {
        EmomActivity emom = Ui.openFromList(1, 7, EmomActivity.class);
        // Rows 7 and 9 are variants of the same screen with different starting values: 1 and 10
        // against 3 and 6.
        assertEquals("1", Ui.text(emom, R.id.everyPickedTimeTextView));
        assertEquals("10", Ui.text(emom, R.id.setsPreviewTextView));
        EmomActivity e3mom = Ui.openFromList(1, 9, EmomActivity.class);
        assertEquals("3", Ui.text(e3mom, R.id.everyPickedTimeTextView));
        assertEquals("6", Ui.text(e3mom, R.id.setsPreviewTextView));

        Ui.tap(emom, R.id.everyCardView);
        Ui.pick(1);
        Ui.tap(emom, R.id.setsCardView);
        Ui.pick(1);
        assertEquals("2", Ui.text(emom, R.id.everyPickedTimeTextView));
        // Picking item 1 in both dialogs must show 2 for the interval and 2 for the sets.
        assertEquals("2", Ui.text(emom, R.id.setsPreviewTextView));

        Ui.tap(emom, R.id.playPauseResumeBtn);
        assertEquals(context.getString(R.string.prepareText), Ui.text(emom, R.id.playModeStateTV));
        // A run begins in the prepare phase at round 0; each timerFinished moves on one round.
        assertEquals("0", Ui.text(emom, R.id.roundTextView));
        emom.timerFinished();
        assertEquals(context.getString(R.string.workText), Ui.text(emom, R.id.playModeStateTV));
        assertEquals("1", Ui.text(emom, R.id.roundTextView));
        emom.timerFinished();
        assertEquals("2", Ui.text(emom, R.id.roundTextView));
        assertEquals(View.VISIBLE, Ui.visibility(emom, R.id.playModeHolder));
        emom.timerFinished();
        // With 2 sets, the third timerFinished must end the run and bring back the edit layout.
        assertEquals(View.VISIBLE, Ui.visibility(emom, R.id.editModeHolder));

        Ui.tap(emom, R.id.saveBtn);
        assertEquals("2", Ui.text(Ui.openFromList(1, 7, EmomActivity.class), R.id.everyPickedTimeTextView));
        assertEquals("2", Ui.text(Ui.openFromList(1, 8, EmomActivity.class), R.id.everyPickedTimeTextView));
        // After saving row 7, both rows 7 and 8 must show an interval of 2, while row 8's sets
        // must read 8.
        assertEquals("8", Ui.text(Ui.openFromList(1, 8, EmomActivity.class), R.id.setsPreviewTextView));
    }

    private static String playerName(RecyclerView list, int position) {
        return ((TextView) Ui.row(list, position).findViewById(R.id.playerNameTV)).getText().toString();
    }

    @Test
    public void boardGameEditsPlayersPassesTurnsAndSaves() {
        BoardActivity board = Ui.openFromList(3, 4, BoardActivity.class);
        RecyclerView players = board.findViewById(R.id.playersRV);
        // Starts with two players, and adding one must create "Player 3".
        assertEquals(2, players.getAdapter().getItemCount());
        Ui.tap(board, R.id.addPlayerBtn);
        assertEquals("Player 3", playerName(players, 2));

        Ui.tapRow(players, 0, R.id.rootView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playerNameEditText)).setText("Anna");
        Ui.tapRow(dialog.findViewById(R.id.colorRV), 5, R.id.lng_holder);
        // Renames player 0 to "Anna", picks colour row 5 and confirms; the list must show the new
        // name after idling.
        assertTrue(dialog.findViewById(R.id.updateChangesBtn).performClick());
        Ui.idle();
        assertEquals("Anna", playerName(players, 0));

        Ui.tapRow(players, 1, R.id.removePlayerIV);
        assertEquals(2, players.getAdapter().getItemCount());
        Ui.tapRow(players, 1, R.id.removePlayerIV);
        // The first removal leaves two players, and the count must still be 2 after the second
        // tap, so the list never drops below two.
        assertEquals(2, players.getAdapter().getItemCount());

        for (int i = 0; i < 5; i++) {
            Ui.tap(board, R.id.decrementMinWorkBtn);
        }
        Ui.tap(board, R.id.incrementSecWorkBtn);
        Ui.tap(board, R.id.incrementSecWorkBtn);
        // Each player gets 00:02 before the run starts.
        Ui.tap(board, R.id.playPauseResumeBtn);
        RecyclerView running = board.findViewById(R.id.playersRunningRV);
        PlayerRunningAdapter clocks = (PlayerRunningAdapter) running.getAdapter();
        assertEquals("Anna", playerName(running, 0));
        assertEquals(0, clocks.getChosenPos());
        Ui.tap(board, R.id.nextPlayerBtn);
        assertEquals(1, clocks.getChosenPos());
        Ui.tap(board, R.id.nextPlayerBtn);
        assertEquals(0, clocks.getChosenPos());
        // Turns must cycle 0, 1, 0, and player 1's recorded time must lie above 0 and at most
        // 3000.
        assertTrue(clocks.getPlayerTime(1) > 0 && clocks.getPlayerTime(1) <= 3000);

        // Calling nextPlayer directly must move the turn just as the button does.
        board.nextPlayer();
        assertEquals(1, clocks.getChosenPos());
        Ui.tap(board, R.id.stopTimerBtn);
        assertEquals(View.VISIBLE, Ui.visibility(board, R.id.editModeHolder));

        Ui.tap(board, R.id.saveBtn);
        BoardActivity again = Ui.openFromList(3, 4, BoardActivity.class);
        RecyclerView restored = again.findViewById(R.id.playersRV);
        assertEquals(2, restored.getAdapter().getItemCount());
        assertEquals("Anna", playerName(restored, 0));
        // The saved list must come back as "Anna" followed by "Player 3", which moved to index 1
        // after the removal.
        assertEquals("Player 3", playerName(restored, 1));
    }

    @Test
    public void presentationPhasesRunToTheEndAndAreSaved() {
        PresentationActivity talk = Ui.openFromList(2, 3, PresentationActivity.class);
        PresentationSplitView split = talk.findViewById(R.id.presentationSplitView);
        Ui.tap(talk, R.id.phase1Btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.tapRow(dialog.findViewById(R.id.colorRV), 0, R.id.lng_holder);
        ((SeekBar) dialog.findViewById(R.id.borderSeekBar)).setProgress(30);
        assertTrue(dialog.findViewById(R.id.updateChangesBtn).performClick());
        int[] colours = context.getResources().getIntArray(R.array.presentation_color);
        assertEquals(0, split.getPosColor_1());
        // Phase 1's dialog picks colour row 0 and sets the seek bar to 30, which must give a
        // border of 0.30.
        assertEquals(0.30f, split.getBorderPercent_1(), 0.001f);

        Ui.tap(talk, R.id.phase4Btn);
        Dialog last = ShadowDialog.getLatestDialog();
        // Phase 4's dialog hides its bottom holder.
        assertEquals(View.GONE, last.findViewById(R.id.bottomHolder).getVisibility());
        Ui.tapRow(last.findViewById(R.id.colorRV), 2, R.id.lng_holder);
        assertEquals("the check stands on the picked colour", colours[2],
                ((ColorDrawable) last.findViewById(R.id.colorCheckView).getBackground()).getColor());
        assertTrue(last.findViewById(R.id.closeChangesBtn).performClick());
        // The check mark must sit on colours[2], but closing without confirming must leave phase
        // 4's colour position at 5.
        assertEquals(5, split.getPosColor_4());

        for (int i = 0; i < 10; i++) {
            Ui.tap(talk, R.id.decrementMinWorkBtn);
        }
        for (int i = 0; i < 10; i++) {
            // Ten minute decrements and ten second increments set the talk length before play.
            Ui.tap(talk, R.id.incrementSecWorkBtn);
        }
        Ui.tap(talk, R.id.playPauseResumeBtn);
        int before = sounds.get();
        talk.timerTick(8000);
        assertEquals(before, sounds.get());
        talk.timerTick(6000);
        // No sound at 8000, then one at 6000; timerFinished must add one more.
        assertEquals(before + 1, sounds.get());
        talk.timerFinished();
        assertEquals(before + 2, sounds.get());
        Ui.tap(talk, R.id.stopTimerBtn);
        assertEquals(colours[0], split.getColor_1());
        // After stop, phase 1 must show colours[0] and the edit layout must be visible.
        assertEquals(View.VISIBLE, Ui.visibility(talk, R.id.editModeHolder));

        Ui.tap(talk, R.id.saveBtn);
        PresentationSplitView restored = Ui.openFromList(2, 3, PresentationActivity.class).findViewById(R.id.presentationSplitView);
        assertEquals(0, restored.getPosColor_1());
        // A reopened screen must keep phase 1's colour position 0 and its 0.30 border.
        assertEquals(0.30f, restored.getBorderPercent_1(), 0.001f);
    }
}
