/*
 * Turns a tapped list position in one of three timer categories into an Intent for the matching
 * timer screen, then starts it from the stored Context. Each open method switches on the
 * zero-based position. Every branch puts the given timer key under the shared timer-name extra,
 * and some branches add a type extra so that one screen serves several list entries. A position
 * that matches no case opens nothing. The Context from the constructor builds each Intent,
 * resolves the extra keys and resource integers, and launches the screen.
 */
package com.example.timerhubproject.timers.helpers;

import android.content.Context;
import android.content.Intent;

import com.example.timerhubproject.R;
import com.example.timerhubproject.timers.healthyBody.AmrapActivity;
import com.example.timerhubproject.timers.healthyBody.BoxingActivity;
import com.example.timerhubproject.timers.healthyBody.EmomActivity;
import com.example.timerhubproject.timers.healthyBody.IntervalTimerActivity;
import com.example.timerhubproject.timers.healthyBody.RoundCounterActivity;
import com.example.timerhubproject.timers.healthyMind.MeditationActivity;
import com.example.timerhubproject.timers.healthyMind.PomodoroActivity;
import com.example.timerhubproject.timers.healthyMind.PresentationActivity;
import com.example.timerhubproject.timers.relax.BoardActivity;
import com.example.timerhubproject.timers.relax.ChefActivity;
import com.example.timerhubproject.timers.relax.ChessActivity;
import com.example.timerhubproject.timers.relax.PictionaryOrDungeonActivity;
import com.example.timerhubproject.timers.relax.PowerNapActivity;

public class StartActivityController {

    /**
     * Set once in the constructor and never replaced, so every launch comes from the Context the
     * caller first passed in.
     */
    private Context mContext;

    /**
     * The context is stored without a check, so a null context fails only at the first open call
     * that builds an Intent.
     */
    public StartActivityController(Context context) {
        this.mContext = context;
    }

    /**
     * Handles positions 0 to 4 of the mind list. Range is enforced only by the switch, so negative
     * or larger positions silently start nothing.
     */
    public void openHealthyMindTimers(String timerForeignKey, int positionClickedIndex) {
        Intent intentToStartChosenTimer;
        switch (positionClickedIndex) {
            // Positions 0, 1 and 2 fall through to one Pomodoro branch. The type extra is position
            // plus one, so a tap on position 2 sends type 3.
            case 0:
            case 1:
            case 2:
                intentToStartChosenTimer = new Intent(mContext, PomodoroActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.extrasPomodoroType), positionClickedIndex + 1);
                // The key is passed through unchanged, so the opened screen sees exactly the
                // string the caller supplied.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 3:
                intentToStartChosenTimer = new Intent(mContext, PresentationActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 4:
                intentToStartChosenTimer = new Intent(mContext, MeditationActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
        }
    }

    /**
     * Handles positions 0 to 9 of the body list. IntervalTimerActivity serves positions 1, 4, 5
     * and 6, and EmomActivity serves 7, 8 and 9. Only the extras tell those entries apart.
     */
    public void openHealthyBodyTimers(String timerForeignKey, int positionClickedIndex) {
        Intent intentToStartChosenTimer;
        switch (positionClickedIndex) {
            case 0:
                intentToStartChosenTimer = new Intent(mContext, RoundCounterActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 1:
                intentToStartChosenTimer = new Intent(mContext, IntervalTimerActivity.class);
                // The interval type numbers do not follow list order: position 1 sends 1, 4 sends
                // 3, 5 sends 2 and 6 sends 0. Reordering the list must keep these pairs together.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.workOutTimerType), 1);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 2:
                intentToStartChosenTimer = new Intent(mContext, AmrapActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 3:
                intentToStartChosenTimer = new Intent(mContext, BoxingActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 4:
                intentToStartChosenTimer = new Intent(mContext, IntervalTimerActivity.class);
                // Position 4 sends interval type 3.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.workOutTimerType), 3);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 5:
                intentToStartChosenTimer = new Intent(mContext, IntervalTimerActivity.class);
                // Position 5 sends interval type 2.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.workOutTimerType), 2);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 6:
                intentToStartChosenTimer = new Intent(mContext, IntervalTimerActivity.class);
                // Position 6 sends interval type 0, the only branch that uses zero.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.workOutTimerType), 0);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 7:
                intentToStartChosenTimer = new Intent(mContext, EmomActivity.class);
                // The start values for the every and for extras are read from integer resources at
                // launch time, so changing those resources changes the defaults without touching
                // this switch.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerEveryKey), mContext.getResources().getInteger(R.integer.emom_work_minute_start_timer));
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerForKey), mContext.getResources().getInteger(R.integer.emomStartSetsNumber));
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                // The same key is sent under both the shared timer-name extra and the
                // EMOM-specific name extra, so either lookup on the other side finds it.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerNameKey), timerForeignKey);
                // emomType 1 marks this entry. Positions 8 and 9 repeat the block with the e2mom
                // and e3mom resources and types 2 and 3.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomType), 1);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 8:
                intentToStartChosenTimer = new Intent(mContext, EmomActivity.class);
                // These differ from position 7 only in which resource integers seed the every and
                // for extras.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerEveryKey), mContext.getResources().getInteger(R.integer.e2mom_work_minute_start_timer));
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerForKey), mContext.getResources().getInteger(R.integer.e2momStartSetsNumber));
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerNameKey), timerForeignKey);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomType), 2);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 9:
                intentToStartChosenTimer = new Intent(mContext, EmomActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerEveryKey), mContext.getResources().getInteger(R.integer.e3mom_work_minute_start_timer));
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerForKey), mContext.getResources().getInteger(R.integer.e3momStartSetsNumber));
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomTimerNameKey), timerForeignKey);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.emomType), 3);
                mContext.startActivity(intentToStartChosenTimer);
                break;
        }
    }

    /**
     * Handles positions 0 to 5 of the fun list. Positions 1 and 3 both open
     * PictionaryOrDungeonActivity.
     */
    public void openFunTimers(String timerForeignKey, int positionClickedIndex) {
        Intent intentToStartChosenTimer;
        switch (positionClickedIndex) {
            case 0:
                intentToStartChosenTimer = new Intent(mContext, ChefActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 1:
                intentToStartChosenTimer = new Intent(mContext, PictionaryOrDungeonActivity.class);
                // true here at position 1 and false at position 3 is the only difference between
                // those two branches, so the opened screen must read this boolean to pick its
                // mode.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.pictionaryOrDungeonKey), true);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 2:
                intentToStartChosenTimer = new Intent(mContext, ChessActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 3:
                intentToStartChosenTimer = new Intent(mContext, PictionaryOrDungeonActivity.class);
                // Position 3 sends false for the same key.
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.pictionaryOrDungeonKey), false);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 4:
                // Position 4 opens BoardActivity with only the timer-name extra.
                intentToStartChosenTimer = new Intent(mContext, BoardActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
            case 5:
                // Position 5 is the last case; any higher position falls out of the switch without
                // launching.
                intentToStartChosenTimer = new Intent(mContext, PowerNapActivity.class);
                intentToStartChosenTimer.putExtra(mContext.getString(R.string.timerNameIntentExtra), timerForeignKey);
                mContext.startActivity(intentToStartChosenTimer);
                break;
        }
    }
}
