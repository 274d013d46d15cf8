/*
 * Persists each timer screen's settings in one private SharedPreferences file, whose name comes
 * from a string resource. One Editor is created in the constructor and reused by every save
 * method. Each save puts its values under resource-defined keys and ends with apply(), so the
 * getters see the changes at once while the disk write happens in the background. The typed
 * getters read the same file and return the caller's default when a key is absent. Timers with
 * several stored slots append a position number to each key, and saveBoard appends a player index
 * and stores the count alongside.
 */
package com.example.timerhubproject.timers.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.timerhubproject.R;

import java.util.ArrayList;

/*
Klasse für alle Variablen, die für einen Timer benötigt wird.
 */
public class SharedPrefTimer {

    /**
     * Used in the save methods to resolve the key strings from resources.
     */
    private Context mContext;

    /**
     * Shared by all save calls; each call's puts are sent by its own apply().
     */
    private SharedPreferences.Editor editorTimerSP;
    private SharedPreferences timerSP;

    public SharedPrefTimer(Context context) {
        mContext = context;
        // MODE_PRIVATE limits the file to this app; instances opened with the same name share the
        // same preferences.
        timerSP = context.getSharedPreferences(context.getString(R.string.timerSharedPref), Context.MODE_PRIVATE);
        editorTimerSP = timerSP.edit();
        editorTimerSP.apply();
    }

    /**
     * Like SharedPreferences itself, each getter throws ClassCastException if the key holds a
     * value of another type.
     */
    public boolean getBoolean(String string, boolean boo) {
        return timerSP.getBoolean(string, boo);
    }

    public int getInt(String string, int integer) {
        return timerSP.getInt(string, integer);
    }

    public String getString(String key, String defValue) {
        return timerSP.getString(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return timerSP.getFloat(key, defValue);
    }

    /**
     * Stores one AMRAP setup; each call overwrites the last, since these keys carry no position.
     */
    public void saveAmrap(int minute, int sec, boolean sound) {
        editorTimerSP.putInt(mContext.getString(R.string.amrapMinuteKey), minute);
        editorTimerSP.putInt(mContext.getString(R.string.amrapSecondKey), sec);
        editorTimerSP.putBoolean(mContext.getString(R.string.amrapSoundKey), sound);
        editorTimerSP.apply();
    }

    /**
     * rounds and prepareTime are stored as single ints, while the round and rest lengths are split
     * into separate minute and second keys.
     */
    public void saveBoxing(boolean sound, int rounds, int prepareTime, int minuteRound,
                           int secRound, int minuteRest, int secRest) {
        editorTimerSP.putBoolean(mContext.getString(R.string.boxingSoundKey), sound);
        editorTimerSP.putInt(mContext.getString(R.string.boxingRoundMinuteKey), minuteRound);
        editorTimerSP.putInt(mContext.getString(R.string.boxingRoundSecondKey), secRound);
        editorTimerSP.putInt(mContext.getString(R.string.boxingRestMinuteKey), minuteRest);
        editorTimerSP.putInt(mContext.getString(R.string.boxingRestSecondKey), secRest);
        editorTimerSP.putInt(mContext.getString(R.string.boxingRoundKey), rounds);
        editorTimerSP.putInt(mContext.getString(R.string.boxingPrepareKey), prepareTime);
        editorTimerSP.apply();
    }

    // Reps per Minute
    public void saveEmom(int pos, boolean sound, int minute, int forTheMinute) {
        editorTimerSP.putInt(mContext.getString(R.string.emomMinuteKey) + pos, minute);
        editorTimerSP.putInt(mContext.getString(R.string.emomForTheMinuteKey) + pos, forTheMinute);
        editorTimerSP.putBoolean(mContext.getString(R.string.emomSoundKey) + pos, sound);
        editorTimerSP.apply();
    }

    /**
     * Writes ten values for the interval set at setPos, each under its key with setPos appended,
     * so several sets can exist side by side.
     */
    public void saveInterval(int setPos, boolean sound, int colorPrepare, int colorExercise,
                             int colorRest, int exerciseMin, int exerciseSec, int restMin,
                             int restSec, int set, int prepare){
        editorTimerSP.putBoolean(mContext.getString(R.string.intervalSoundKey) + setPos, sound);
        editorTimerSP.putInt(mContext.getString(R.string.intervalColorPrepareKey) + setPos, colorPrepare);
        editorTimerSP.putInt(mContext.getString(R.string.intervalColorExerciseKey) + setPos, colorExercise);
        editorTimerSP.putInt(mContext.getString(R.string.intervalColorRestKey) + setPos, colorRest);
        editorTimerSP.putInt(mContext.getString(R.string.intervalExerciseMinKey) + setPos, exerciseMin);
        editorTimerSP.putInt(mContext.getString(R.string.intervalExerciseSecKey) + setPos, exerciseSec);
        editorTimerSP.putInt(mContext.getString(R.string.intervalRestMinuteKey) + setPos, restMin);
        editorTimerSP.putInt(mContext.getString(R.string.intervalRestSecondKey) + setPos, restSec);
        editorTimerSP.putInt(mContext.getString(R.string.intervalSetNumberKey) + setPos, set);
        editorTimerSP.putInt(mContext.getString(R.string.intervalPrepareTimeKey) + setPos, prepare);
        editorTimerSP.apply();
    }

    /**
     * A single value with no slot; each call overwrites it.
     */
    public void saveRoundCounter(int numberRounds){
        editorTimerSP.putInt(mContext.getString(R.string.roundCounterNumberKey), numberRounds);
        editorTimerSP.apply();
    }

    /**
     * The durations arrive as long but are stored as int, so a reader must use getInt. A value
     * outside the int range keeps only its low 32 bits, so 4294967297L is stored as 1.
     */
    public void savePomodoro(int pos, boolean sound, long number, long productive, long shortBreak,
                             long longBreak, String task) {
        editorTimerSP.putBoolean(mContext.getString(R.string.pomodoroSoundKey) + pos, sound);
        editorTimerSP.putInt(mContext.getString(R.string.pomodoroRoundsNumKey) + pos, (int)number); // int cast
        editorTimerSP.putInt(mContext.getString(R.string.pomodoroProductiveTimeKey) + pos, (int)productive); // int cast
        editorTimerSP.putInt(mContext.getString(R.string.pomodoroBreakTimeKey) + pos, (int)shortBreak); // int cast
        editorTimerSP.putInt(mContext.getString(R.string.pomodoroBigBreakTimeKey) + pos, (int)longBreak); // int cast
        // A null task is handled like removing the key, so a later getString returns the caller's
        // default.
        editorTimerSP.putString(mContext.getString(R.string.pomodoroTaskKey) + pos, task);
        editorTimerSP.apply();
    }

    /**
     * The three phase values are the only settings stored with putFloat, matching getFloat; the
     * four colors go in as ints.
     */
    public void savePresentation(boolean sound, boolean showTime, int minute, int second, int color_0,
                                 int color_1, int color_2, int color_3, float phase_1, float phase_2,
                                 float phase_3) {
        editorTimerSP.putBoolean(mContext.getString(R.string.presentationSoundKey), sound);
        editorTimerSP.putBoolean(mContext.getString(R.string.presentationShowTimeKey), showTime);
        editorTimerSP.putInt(mContext.getString(R.string.presentationMinuteKey), minute);
        editorTimerSP.putInt(mContext.getString(R.string.presentationSecondsKey), second);
        editorTimerSP.putInt(mContext.getString(R.string.presentationColor_0_Key), color_0);
        editorTimerSP.putInt(mContext.getString(R.string.presentationColor_1_Key), color_1);
        editorTimerSP.putInt(mContext.getString(R.string.presentationColor_2_Key), color_2);
        editorTimerSP.putInt(mContext.getString(R.string.presentationColor_3_Key), color_3);
        editorTimerSP.putFloat(mContext.getString(R.string.presentationPhase_1_Key), phase_1);
        editorTimerSP.putFloat(mContext.getString(R.string.presentationPhase_2_Key), phase_2);
        editorTimerSP.putFloat(mContext.getString(R.string.presentationPhase_3_Key), phase_3);
        editorTimerSP.apply();
    }

    /**
     * songPos is written as is under the melody position key.
     */
    public void saveMeditation(boolean sound, int prepare_minute, int prepare_seconds, int minute,
                               int seconds, int songPos) {
        editorTimerSP.putBoolean(mContext.getString(R.string.meditationSoundKey), sound);
        editorTimerSP.putInt(mContext.getString(R.string.meditationPrepareMinuteKey), prepare_minute);
        editorTimerSP.putInt(mContext.getString(R.string.meditationPrepareSecondsKey), prepare_seconds);
        editorTimerSP.putInt(mContext.getString(R.string.meditationMinuteKey), minute);
        editorTimerSP.putInt(mContext.getString(R.string.meditationSecondsKey), seconds);
        editorTimerSP.putInt(mContext.getString(R.string.meditationMelodiePosKey), songPos);
        editorTimerSP.apply();
    }

    /**
     * Three keys with no slot suffix; a later call replaces all three.
     */
    public void saveChef(boolean sound, int minute, int second) {
        editorTimerSP.putBoolean(mContext.getString(R.string.chefSoundKey), sound);
        editorTimerSP.putInt(mContext.getString(R.string.chefMinuteKey), minute);
        editorTimerSP.putInt(mContext.getString(R.string.chefSecondsKey), second);
        editorTimerSP.apply();
    }

    /**
     * choosePos is stored under the move number key; both player names go in as strings.
     */
    public void saveChess(boolean playSound, int minute, int seconds, String nameOne,
                          String nameTwo, int choosePos) {
        editorTimerSP.putBoolean(mContext.getString(R.string.chessSoundKey), playSound);
        editorTimerSP.putInt(mContext.getString(R.string.chessMinuteKey), minute);
        editorTimerSP.putInt(mContext.getString(R.string.chessSecondsKey), seconds);
        editorTimerSP.putString(mContext.getString(R.string.chessPlayerOneKey), nameOne);
        editorTimerSP.putString(mContext.getString(R.string.chessPlayerTwoKey), nameTwo);
        editorTimerSP.putInt(mContext.getString(R.string.chessMoveNumberKey), choosePos);
        editorTimerSP.apply();
    }

    /**
     * isPictionary only picks the key set. The same four values are written either way, and the
     * other game's keys keep their stored values.
     */
    public void savPictionaryOrDungeon(boolean isPictionary, boolean playSound, int minute,
                                       int seconds, int prepareSeconds) {
        if(isPictionary) {
            editorTimerSP.putBoolean(mContext.getString(R.string.pictionarySoundKey), playSound);
            editorTimerSP.putInt(mContext.getString(R.string.pictionaryMinuteKey), minute);
            editorTimerSP.putInt(mContext.getString(R.string.pictionarySecondsKey), seconds);
            editorTimerSP.putInt(mContext.getString(R.string.pictionaryPrepareKey), prepareSeconds);
        } else {
            editorTimerSP.putBoolean(mContext.getString(R.string.dungeonSoundKey), playSound);
            editorTimerSP.putInt(mContext.getString(R.string.dungeonMinuteKey), minute);
            editorTimerSP.putInt(mContext.getString(R.string.dungeonSecondsKey), seconds);
            editorTimerSP.putInt(mContext.getString(R.string.dungeonPrepareKey), prepareSeconds);
        }
        editorTimerSP.apply();
    }

    /**
     * alarmPos is written as is under the duration key.
     */
    public void savePowerNap(boolean sound, int alarmPos) {
        editorTimerSP.putBoolean(mContext.getString(R.string.powerNapSoundKey), sound);
        editorTimerSP.putInt(mContext.getString(R.string.powerNapDurationKey), alarmPos);
        editorTimerSP.apply();
    }

    /**
     * A null playerList throws before apply(). The sound and time puts then stay pending on the
     * shared editor until the next save applies them.
     */
    public void saveBoard(boolean sound, int minute, int seconds, ArrayList<Player> playerList) {
        editorTimerSP.putBoolean(mContext.getString(R.string.boardSoundKey), sound);
        editorTimerSP.putInt(mContext.getString(R.string.boardMinuteKey), minute);
        editorTimerSP.putInt(mContext.getString(R.string.boardSecondsKey), seconds);
        // The count tells a reader how many indexed entries to read. Entries from an earlier,
        // longer list stay at higher indices but fall outside the count.
        editorTimerSP.putInt(mContext.getString(R.string.boardPlayerCountKey), playerList.size());
        for (int i = 0; i < playerList.size(); i++) {
            // Index i is appended to the name and color keys, so the third player uses suffix 2.
            editorTimerSP.putString(mContext.getString(R.string.boardPlayerNameKey) + i, playerList.get(i).getName());
            editorTimerSP.putInt(mContext.getString(R.string.boardPlayerColorKey) + i, playerList.get(i).getColorPos());
        }
        // One apply() covers the count and every player entry, so the in-memory values change
        // together.
        editorTimerSP.apply();
    }

}
