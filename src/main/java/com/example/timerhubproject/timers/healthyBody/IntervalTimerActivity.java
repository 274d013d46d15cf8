/*
 * Runs a configurable interval workout (interval, tabata, HIIT or for-time, chosen by an intent
 * extra) with a prepare phase followed by alternating work and rest phases. Settings come from
 * SharedPrefTimer under keys suffixed with the timer type, falling back to per-type resource
 * defaults, and are written back only when the save button is pressed. Starting the timer swaps
 * the edit layout for the play layout and hands each phase's duration to TimerController. Its tick
 * and finish callbacks play cue sounds and advance the phase through stopTimer. TimerAdsManager
 * callbacks manage the banner and, when an interstitial is shown on leaving, stop the timer.
 */
package com.example.timerhubproject.timers.healthyBody;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.adapter.CircleColorPickerAdapter;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.customView.CircleShapeCustomView;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.example.timerhubproject.timers.helpers.PlusMinusController;
import com.example.timerhubproject.timers.helpers.SharedPrefTimer;
import com.example.timerhubproject.timers.helpers.TimerController;
import com.example.timerhubproject.timers.helpers.TimerState;
import com.example.timerhubproject.timers.helpers.TrainingState;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Acts as the click handler for its own buttons, the listener for TimerController countdown events
 * and the listener for TimerAdsManager ad events.
 */
public class IntervalTimerActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener, TimerAdsManager.AdManagerListener {

    TimerController timerController;
    SharedPrefTimer sharedPrefTimer;
    RelativeLayout bannerHolder;

    CircleShapeCustomView prepareColorBtn, workColorBtn, restColorBtn;
    TextView prepareTextView, workTextView, restTextView;
    TextView timerTitle;
    CardView setCardView, prepareCardView;
    TextView setsPreviewTextView, preparePreviewTextView;
    ImageView workMinIncrementIV, workSecIncrementIV, workMinDecrementIV, workSecDecrementIV;
    ImageView restMinIncrementIV, restSecIncrementIV, restMinDecrementIV, restSecDecrementIV;
    TextView workMinTV, workSecTV, restMinTV, restSecTV;
    ImageView descBtn;
    ImageView playPauseBtn, skipBtn, stopTimerBtn;
    TextView playMinutesTV, playSecondsTV, playModeTV, playModeSetNumberTV;
    ConstraintLayout editModeHolder, playModeHolder;
    ConstraintLayout headerHolder;
    ImageView running_timer_bg;
    ImageView saveBtn;

    /**
     * Built in setValues as the dialog choices; a picked position is turned back into a value by
     * offset (sets start at 1, prepare seconds at 3).
     */
    ArrayList<String> listOfSeconds, listOfSets;

    //timer properties
    long prepareTime;
    /**
     * Total sets the run lasts; counted as work phases, so the run ends after the work phase
     * during which numberOfSetsProgress reaches this value.
     */
    int numberOfSets;
    /**
     * Set counter shown during play; reset to 0 on start and raised by stopTimer when a prepare or
     * rest phase ends.
     */
    int numberOfSetsProgress;
    /**
     * 0 interval, 1 tabata, 2 hiit, 3 forTime per readStartTimerValues; also appended to every
     * preference key so each type keeps its own settings.
     */
    int typeTimer;
    String titleName;
    String descTimer;

    /**
     * Indices into colorArray, so a stored value must lie within the bounds of that resource
     * array.
     */
    int prepareColPos, workColPos, restColPos;
    int[] colorArray;
    /**
     * Resolved colors for the positions above; used for the picker circles, the labels and the
     * play background of each phase.
     */
    int workColor, restColor, prepareColor;

    /**
     * STOP while editing, PLAY while counting, PAUSE when paused; decides what the play button and
     * stopTimer do.
     */
    TimerState timerState;
    /**
     * Current phase; it selects the duration in getTimeForSet, the label in getPlatModeText and
     * the next phase in stopTimer.
     */
    TrainingState trainingState;
    /**
     * Hold the work and rest minutes/seconds edited with the plus/minus buttons; getTimeForSet
     * reads them each time a phase starts, so edits apply to the next run.
     */
    PlusMinusController workPlusMinusController, restPlusMinusController;

    /**
     * Stored in a field because the list dialog's item listener reads it later to know which card
     * opened the dialog.
     */
    int dialogViewID;
    /**
     * Set when leaving through back so onPause does not post a running-timer notification for a
     * screen that is closing.
     */
    boolean onBackClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView so the layout is inflated after the locale has been
        // applied.
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_interval_timer);
        new TimerAdsManager(this, false);

        // getInstance may still be null here, so every use of the ads manager in this class is
        // guarded.
        if (TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);

        timerState = TimerState.STOP;
        trainingState = TrainingState.PREPARE;
        sharedPrefTimer = new SharedPrefTimer(this);

        // Order matters: views must exist before setValues fills them, and readStartTimerValues
        // must set typeTimer, numberOfSets and prepareTime first because setValues builds keys and
        // previews from them.
        initViews();
        readStartTimerValues();
        setValues();
        setClickListeners();

        // The controller writes the countdown into the play-mode minute and second views and calls
        // back timerTick and timerFinished on this activity.
        timerController = new TimerController(this, playMinutesTV, playSecondsTV);
        timerController.setTimerControllerListener(this);

        timerTitle.setText(titleName);
        timerController.setTimerName(titleName);
        timerController.setActivityToOpen(IntervalTimerActivity.class);


        ToggleButton audioBtn = findViewById(R.id.audioBtn);
        timerController.setAudioToggleBtn(audioBtn);
        // Sound on/off is remembered per timer type and defaults to on when nothing is saved.
        boolean audioToggleState = sharedPrefTimer.getBoolean(getString(R.string.intervalSoundKey) + typeTimer, true);
        timerController.setAudioToggleState(audioToggleState);

        // Each controller starts from the saved minutes and seconds for this type, or the type's
        // resource default when none is stored.
        workPlusMinusController = new PlusMinusController(this, getWorkMinute(), getWorkSecond());
        workPlusMinusController.setTextViews(workMinTV, workSecTV);
        workPlusMinusController.setImageViews(workMinIncrementIV, workSecIncrementIV, workMinDecrementIV, workSecDecrementIV);

        restPlusMinusController = new PlusMinusController(this, getRestMinute(), getRestSecond());
        restPlusMinusController.setTextViews(restMinTV, restSecTV);
        restPlusMinusController.setImageViews(restMinIncrementIV, restSecIncrementIV, restMinDecrementIV, restSecDecrementIV);

        initBannerAM();
    }

    private void initBannerAM() {
        // Adds the manager's banner when a holder and a manager exist; otherwise the holder is
        // looked up again and cleared so no stale banner view remains.
        if (bannerHolder != null) {
            if (TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            else {
                bannerHolder = findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();
                if (TimerAdsManager.getInstance() != null)
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    private void setClickListeners() {
        prepareColorBtn.setOnClickListener(this);
        workColorBtn.setOnClickListener(this);
        restColorBtn.setOnClickListener(this);

        setCardView.setOnClickListener(this);
        prepareCardView.setOnClickListener(this);

        playPauseBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);

        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // Routed through onBackPressed so the on-screen back button shows the same exit ad and
        // sets the same flag as the system back key.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setValues() {
        listOfSets = new ArrayList<>();
        // Values 1 to 20; the sets dialog maps position p back to p + 1.
        for (int i = 1; i <= 20; i++) {
            listOfSets.add(String.valueOf(i));
        }

        listOfSeconds = new ArrayList<>();
        String textS = getString(R.string.secondsText);
        // Values 3 to 60 followed by the localized seconds word; the prepare dialog maps position
        // p back to p + 3.
        for (int i = 3; i <= 60; i++) {
            listOfSeconds.add(i + " " + textS);
        }

        colorArray = getResources().getIntArray(R.array.presentation_color);
        // Color positions are stored per type, with resource defaults when absent, then resolved
        // to colors; a stored position outside colorArray would throw here.
        prepareColPos = sharedPrefTimer.getInt(getString(R.string.intervalColorPrepareKey) + typeTimer, getResources().getInteger(R.integer.prepareColorPosition));
        workColPos = sharedPrefTimer.getInt(getString(R.string.intervalColorExerciseKey) + typeTimer, getResources().getInteger(R.integer.workColorPosition));
        restColPos = sharedPrefTimer.getInt(getString(R.string.intervalColorRestKey) + typeTimer, getResources().getInteger(R.integer.restColorPosition));

        prepareColor = colorArray[prepareColPos];
        workColor = colorArray[workColPos];
        restColor = colorArray[restColPos];

        prepareColorBtn.setCircleColor(this.prepareColor);
        workColorBtn.setCircleColor(this.workColor);
        restColorBtn.setCircleColor(this.restColor);

        prepareTextView.setTextColor(prepareColor);
        workTextView.setTextColor(workColor);
        restTextView.setTextColor(restColor);

        setsPreviewTextView.setText(String.valueOf(numberOfSets));
        preparePreviewTextView.setText(String.valueOf(prepareTime));
    }

    private void initViews() {
        timerTitle = findViewById(R.id.timerName);
        bannerHolder = findViewById(R.id.bannerLayout);
        prepareColorBtn = findViewById(R.id.prepareColorBtn);
        workColorBtn = findViewById(R.id.workColorBtn);
        restColorBtn = findViewById(R.id.restColorBtn);

        prepareTextView = findViewById(R.id.prepareTextView);
        workTextView = findViewById(R.id.workTextView);
        restTextView = findViewById(R.id.resetTextView);

        setCardView = findViewById(R.id.setsCardView);
        prepareCardView = findViewById(R.id.prepareCardView);

        setsPreviewTextView = findViewById(R.id.setsPreviewTextView);
        preparePreviewTextView = findViewById(R.id.preparePreviewTextView);
        workMinTV = findViewById(R.id.minutesWorkTextView);
        workSecTV = findViewById(R.id.secondsWorkTextView);
        restMinTV = findViewById(R.id.minutesRestTextView);
        restSecTV = findViewById(R.id.secondsRestTextView);

        playPauseBtn = findViewById(R.id.playPauseResumeBtn);
        skipBtn = findViewById(R.id.skipBtn);
        stopTimerBtn = findViewById(R.id.stopTimerBtn);
        descBtn = findViewById(R.id.descBtn);
        saveBtn = findViewById(R.id.saveBtn);

        workMinIncrementIV = findViewById(R.id.incrementMinWorkBtn);
        workSecIncrementIV = findViewById(R.id.incrementSecWorkBtn);
        workMinDecrementIV = findViewById(R.id.decrementMinWorkBtn);
        workSecDecrementIV = findViewById(R.id.decrementSecWorkBtn);

        restMinIncrementIV = findViewById(R.id.incrementMinRestBtn);
        restSecIncrementIV = findViewById(R.id.incrementSecRestBtn);
        restMinDecrementIV = findViewById(R.id.decrementMinRestBtn);
        restSecDecrementIV = findViewById(R.id.decrementSecRestBtn);

        playMinutesTV = findViewById(R.id.minutesTextView);
        playSecondsTV = findViewById(R.id.secondsTextView);
        playModeTV = findViewById(R.id.playModeStateTV);
        playModeSetNumberTV = findViewById(R.id.roundTextView);

        editModeHolder = findViewById(R.id.editModeHolder);
        playModeHolder = findViewById(R.id.playModeHolder);

        running_timer_bg = findViewById(R.id.running_timer_bg);
        headerHolder = findViewById(R.id.headerLayout);
    }

    /**
     * Dispatches every button registered in setClickListeners except back; unknown ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setsCardView:
                showAlertDialogList(setCardView.getId(), listOfSets, getString(R.string.pickSetsText));
                break;
            case R.id.prepareCardView:
                showAlertDialogList(prepareCardView.getId(), listOfSeconds, getString(R.string.pickTimeText));
                break;
            case R.id.descBtn:
                showInfo();
                break;
            case R.id.playPauseResumeBtn:
                startNewTimer();
                break;
            case R.id.stopTimerBtn:
                // Forces the finish branch of stopTimer: with state WORK and progress equal to the
                // set total, stopTimer skips its increment and treats the run as complete, e.g.
                // sets 8 gives progress 8 >= 8.
                numberOfSetsProgress = numberOfSets;
                trainingState = TrainingState.WORK;
                stopTimer();
                break;
            case R.id.skipBtn:
                // Skipping ends the current phase early exactly as a natural finish would, moving
                // to the next phase or ending the run.
                stopTimer();
                break;
            case R.id.saveBtn:
                // Persists the sound toggle, the three color positions, the work and rest
                // durations, the set count and the prepare seconds for this type, then leaves
                // through onBackPressed.
                sharedPrefTimer.saveInterval(this.typeTimer, timerController.isAudioToggleCheck(), prepareColPos, workColPos,
                        restColPos, workPlusMinusController.getMinutesValue(), workPlusMinusController.getSecondsValue(),
                        restPlusMinusController.getMinutesValue(), restPlusMinusController.getSecondsValue(), numberOfSets, (int) prepareTime);
                onBackPressed();
                break;
            case R.id.prepareColorBtn:
                // The second argument tells the color dialog which phase to update: 1 prepare, 2
                // work, 3 rest.
                showTimeSettingsDialog(prepareColPos, 1);
                break;
            case R.id.workColorBtn:
                showTimeSettingsDialog(workColPos, 2);
                break;
            case R.id.restColorBtn:
                showTimeSettingsDialog(restColPos, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Shared end-of-phase step for natural finish, skip and stop. Only leaving prepare or rest
     * raises the set counter, so with 2 sets: prepare ends, progress becomes 1 and work starts;
     * work ends, 1 < 2 so rest starts; rest ends, progress becomes 2 and work starts; work ends, 2
     * >= 2 and the run finishes with no trailing rest.
     */
    private void stopTimer() {
        if (trainingState == TrainingState.PREPARE || trainingState == TrainingState.REST) {
            numberOfSetsProgress++;
        }
        // The running countdown is cancelled before a new duration is set so the old phase cannot
        // keep ticking.
        timerController.cancelTimer();

        if (trainingState == TrainingState.WORK && numberOfSetsProgress >= numberOfSets) {
            //the timer is finished
            stopTimerBtn.setVisibility(View.GONE);
            skipBtn.setVisibility(View.GONE);
            playModeHolder.setVisibility(View.GONE);
            running_timer_bg.setVisibility(View.GONE);
            editModeHolder.setVisibility(View.VISIBLE);
            headerHolder.setVisibility(View.VISIBLE);
            loadImage(R.drawable.btn_play, playPauseBtn);
            timerState = TimerState.STOP;
            // Resetting to PREPARE makes the next start begin with the prepare phase again.
            trainingState = TrainingState.PREPARE;
        } else {
            //reset the timer for new set
            switch (trainingState) {
                // Work always goes to rest; prepare and rest both go to work.
                case WORK:
                    trainingState = TrainingState.REST;
                    running_timer_bg.setBackgroundColor(restColor);
                    break;
                default:
                    trainingState = TrainingState.WORK;
                    running_timer_bg.setBackgroundColor(workColor);
                    break;
            }
            playModeSetNumberTV.setText(String.valueOf(numberOfSetsProgress));
            playModeTV.setText(getPlatModeText());
            // The new phase's duration is loaded first, so resumeTimer or the paused display below
            // uses the next phase's time.
            timerController.setTimeMillisLeft(getTimeForSet());
            // While playing the next phase starts immediately; when paused the countdown stays
            // stopped and 1000 ms, the same extra second getTimeForSet adds, is passed to
            // subTimeMillisLeft before the remaining time is shown.
            if (timerState == TimerState.PLAY) {
                timerController.resumeTimer();
            } else {
                timerController.subTimeMillisLeft(1000L, timerState);
                timerController.showTimerLeft();
            }
        }
    }

    /**
     * Toggles the play button: PLAY pauses, PAUSE resumes, STOP switches to the play layout and
     * starts the first phase.
     */
    private void startNewTimer() {
        switch (timerState) {
            case PLAY:
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;
                // Cancelling on pause relies on the controller keeping the remaining milliseconds
                // so the PAUSE case can resume from them.
                timerController.cancelTimer();
                break;
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                timerController.resumeTimer();
                break;
            case STOP:
                editModeHolder.setVisibility(View.GONE);
                headerHolder.setVisibility(View.GONE);
                playModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                running_timer_bg.setVisibility(View.VISIBLE);
                skipBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // trainingState is PREPARE here (initial value or reset by the finish branch), so
                // the first countdown is the prepare time.
                timerController.setTimeMillisLeft(getTimeForSet());
                timerController.resumeTimer();
                playModeTV.setText(getPlatModeText());
                // Set after the timer starts but on the same thread, so the counter is 0 before
                // any tick or finish callback reaches stopTimer.
                numberOfSetsProgress = 0;
                playModeSetNumberTV.setText(String.valueOf(numberOfSetsProgress));
                running_timer_bg.setBackgroundColor(prepareColor);
                break;
        }
    }

    /**
     * Maps the current phase to its localized label; any state other than REST or WORK shows the
     * prepare text.
     */
    private String getPlatModeText() {
        switch (trainingState) {
            case REST:
                return getString(R.string.restText);
            case WORK:
                return getString(R.string.workText);
            default:
                return getString(R.string.prepareText);
        }
    }

    /**
     * Phase length in milliseconds plus one extra second; e.g. work 1 min 20 s gives 60000 + 20000
     * + 1000 = 81000, and prepare 10 s gives 11000.
     */
    private long getTimeForSet() {
        switch (trainingState) {
            case REST:
                return restPlusMinusController.getMinutesValue() * 60000L + restPlusMinusController.getSecondsValue() * 1000L + 1000L;// last +1000 ms is correction
            case WORK:
                return workPlusMinusController.getMinutesValue() * 60000L + workPlusMinusController.getSecondsValue() * 1000L + 1000L;// last +1000 ms is correction
            default:
                return prepareTime * 1000L + 1000L;// last +1000 ms is correction
        }
    }

    private void loadImage(int rec, ImageView iv) {
        try {
            // A new Object as the signature gives a different Glide cache key on every call, so
            // the drawable is loaded again instead of reusing a cached result; load failures and
            // out-of-memory errors are swallowed.
            ObjectKey key = new ObjectKey(new Object());
            GlideApp.with(this).load(rec).signature(key).into(iv);
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    private void clearImage(ImageView iv) {
        try {
            GlideApp.with(this).clear(iv);
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Reaching zero advances the phase the same way the skip button does.
     */
    @Override
    public void timerFinished() {
        stopTimer();
    }

    @Override
    public void timerTick(long millisLeft) {
        // Plays the countdown cue on each tick in the last three seconds and an end cue at zero:
        // the finish sound after a work phase and the start sound after prepare or rest.
        if (millisLeft <= 3000 && millisLeft > 0) {
            loadAudio("prepare.ogg");
            timerController.startMediaPlayer();
        } else if (millisLeft == 0) {
            if (trainingState == TrainingState.WORK)
                loadAudio("timer_end_sound.ogg");
            else
                loadAudio("start.ogg");

            timerController.startMediaPlayer();
        }
    }

    /**
     * Opens the named file from the assets audio folder and passes it to the controller; a missing
     * file or load error is ignored, so the following startMediaPlayer call gets no new audio.
     */
    private void loadAudio(String fileName) {
        try {
            AssetFileDescriptor afd = getAssets().openFd("audio/" + fileName);
            timerController.loadAudio(afd);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the description chosen for this timer type in readStartTimerValues.
     */
    private void showInfo() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(getString(R.string.infoText));
        ad.setMessage(descTimer);
        ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
        ad.show();
    }

    /**
     * While an interstitial covers the screen, the notification, countdown and sound are all
     * stopped.
     */
    @Override
    public void onInterstitialShow(String typeAD) {
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }

    @Override
    public void onInterstitialClose(String typeAD) {
        // Interstitials are requested from onBackPressed, so closing one completes the exit.
        finish();
    }

    /**
     * Replaces the clicked banner: the first child is cast to AdView and destroyed, then a fresh
     * banner from the manager is added when one exists.
     */
    @Override
    public void onBannerClicked() {
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            AdView av = (AdView) bannerHolder.getChildAt(0);
            av.destroy();
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (bannerHolder != null)
            bannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder != null)
            bannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoEnds(String adType, boolean succeed) {
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onInterstitialLoaded(String typeAD) {
    }

    /**
     * inApp is cleared whenever the activity goes to the background; a notification is shown only
     * for a running timer that the user did not leave with back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TimerAdsManager.inApp = false;
        if (timerState == TimerState.PLAY && !onBackClicked) {
            timerController.showNotification();
        }
    }

    /**
     * The item position, not the text, is used: sets are position + 1 and prepare seconds position
     * + 3, e.g. picking the entry at position 7 gives 10 seconds. New values are stored only in
     * fields until save.
     */
    private void showAlertDialogList(int viewID, ArrayList<String> value, String title) {
        dialogViewID = viewID;
        CharSequence listOfValue[] = value.toArray(new CharSequence[value.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(listOfValue, (dialog, which) -> {
            switch (dialogViewID) {
                case R.id.setsCardView:
                    numberOfSets = which + 1;
                    setsPreviewTextView.setText(String.valueOf(numberOfSets));
                    break;
                case R.id.prepareCardView:
                    prepareTime = which + 3;
                    preparePreviewTextView.setText(String.valueOf(prepareTime));
                    break;
            }
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Opens the color grid with chosenColorPos preselected; viewID 1, 2 or 3 selects which phase's
     * color and views the update button changes.
     */
    private void showTimeSettingsDialog(int chosenColorPos, int viewID) {
        final Dialog dialogTimeSettings = new Dialog(this, R.style.CustomDialog);
        dialogTimeSettings.setContentView(R.layout.dialog_presentation_timer);

        ImageView closeBtn = dialogTimeSettings.findViewById(R.id.closeChangesBtn);
        ImageView updateBtn = dialogTimeSettings.findViewById(R.id.updateChangesBtn);
        ConstraintLayout holder = dialogTimeSettings.findViewById(R.id.bottomHolder);
        // Hidden but kept in the layout, so the rest of the dialog keeps its position.
        holder.setVisibility(View.INVISIBLE);

        final CircleColorPickerAdapter colorAdapter = new CircleColorPickerAdapter(this, chosenColorPos);
        RecyclerView colorRecyclerView = dialogTimeSettings.findViewById(R.id.colorRV);
        // The color choices are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        colorRecyclerView.setHasFixedSize(true);
        colorRecyclerView.setLayoutManager(layoutManager);
        colorRecyclerView.setAdapter(colorAdapter);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogTimeSettings != null && dialogTimeSettings.isShowing()) {
                    dialogTimeSettings.dismiss();
                }
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory position and color change here; they are persisted when the
                // save button is pressed.
                switch (viewID) {
                    case 1://prepare color
                        prepareColPos = colorAdapter.getChosenPos();
                        prepareColor = colorArray[prepareColPos];
                        prepareColorBtn.setCircleColor(prepareColor);
                        prepareTextView.setTextColor(prepareColor);
                        break;
                    case 2://work color
                        workColPos = colorAdapter.getChosenPos();
                        workColor = colorArray[workColPos];
                        workColorBtn.setCircleColor(workColor);
                        workTextView.setTextColor(workColor);
                        break;
                    case 3://rest color
                        restColPos = colorAdapter.getChosenPos();
                        restColor = colorArray[restColPos];
                        restColorBtn.setCircleColor(restColor);
                        restTextView.setTextColor(restColor);
                        break;
                }

                if (dialogTimeSettings != null && dialogTimeSettings.isShowing()) {
                    dialogTimeSettings.dismiss();
                }
            }
        });
        dialogTimeSettings.show();
    }

    private void readStartTimerValues() {
        Intent intent = getIntent();
        // Type defaults to 0 (interval) when the extra is missing; a type outside 0 to 3 leaves
        // numberOfSets and prepareTime at 0 and descTimer null.
        typeTimer = intent.getIntExtra(getString(R.string.workOutTimerType), 0);
        titleName = intent.getStringExtra(getString(R.string.timerNameIntentExtra));

        switch (typeTimer) {
            case 0:// interval
                // Saved set count and prepare seconds for this type, or the type's resource
                // defaults.
                numberOfSets = sharedPrefTimer.getInt(getString(R.string.intervalSetNumberKey) + typeTimer, getResources().getInteger(R.integer.intervalStartSetsNumber));
                prepareTime = sharedPrefTimer.getInt(getString(R.string.intervalPrepareTimeKey) + typeTimer, getResources().getInteger(R.integer.intervalStartPrepareNumber));
                descTimer = getString(R.string.intervalTimerDescText);
                break;
            case 1:// tabata
                numberOfSets = sharedPrefTimer.getInt(getString(R.string.intervalSetNumberKey) + typeTimer, getResources().getInteger(R.integer.tabataStartSetsNumber));
                prepareTime = sharedPrefTimer.getInt(getString(R.string.intervalPrepareTimeKey) + typeTimer, getResources().getInteger(R.integer.tabataStartPrepareNumber));
                descTimer = getString(R.string.tabataTimerDescText);
                break;
            case 2:// hiit
                numberOfSets = sharedPrefTimer.getInt(getString(R.string.intervalSetNumberKey) + typeTimer, getResources().getInteger(R.integer.hiitStartSetsNumber));
                prepareTime = sharedPrefTimer.getInt(getString(R.string.intervalPrepareTimeKey) + typeTimer, getResources().getInteger(R.integer.hiitStartPrepareNumber));
                descTimer = getString(R.string.hiitTimerDescText);
                break;
            case 3://forTime
                numberOfSets = sharedPrefTimer.getInt(getString(R.string.intervalSetNumberKey) + typeTimer, getResources().getInteger(R.integer.forTimeStartSetsNumber));
                prepareTime = sharedPrefTimer.getInt(getString(R.string.intervalPrepareTimeKey) + typeTimer, getResources().getInteger(R.integer.forTimeStartPrepareNumber));
                descTimer = getString(R.string.forTimeTimerDescText);
                break;
        }
    }

    /**
     * The four duration getters share one pattern: a key suffixed with typeTimer and a per-type
     * resource default, with unknown types using the interval default.
     */
    private int getWorkMinute() {
        switch (typeTimer) {
            case 0:// interval
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseMinKey) + typeTimer, getResources().getInteger(R.integer.interval_work_minute_start_timer));
            case 1:// tabata
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseMinKey) + typeTimer, getResources().getInteger(R.integer.tabata_work_minute_start_timer));
            case 2:// hiit
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseMinKey) + typeTimer, getResources().getInteger(R.integer.hiit_work_minute_start_timer));
            case 3:// forTime
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseMinKey) + typeTimer, getResources().getInteger(R.integer.forTime_work_minute_start_timer));
            default:
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseMinKey) + typeTimer, getResources().getInteger(R.integer.interval_work_minute_start_timer));
        }
    }

    private int getWorkSecond() {
        switch (typeTimer) {
            case 0:// interval
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseSecKey) + typeTimer, getResources().getInteger(R.integer.interval_work_second_start_timer));
            case 1:// tabata
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseSecKey) + typeTimer, getResources().getInteger(R.integer.tabata_work_second_start_timer));
            case 2:// hiit
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseSecKey) + typeTimer, getResources().getInteger(R.integer.hiit_work_second_start_timer));
            case 3:// forTime
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseSecKey) + typeTimer, getResources().getInteger(R.integer.forTime_work_second_start_timer));
            default:
                return sharedPrefTimer.getInt(getString(R.string.intervalExerciseSecKey) + typeTimer, getResources().getInteger(R.integer.interval_work_second_start_timer));
        }
    }

    private int getRestMinute() {
        switch (typeTimer) {
            case 0:// interval
                return sharedPrefTimer.getInt(getString(R.string.intervalRestMinuteKey) + typeTimer, getResources().getInteger(R.integer.interval_rest_minute_start_timer));
            case 1:// tabata
                return sharedPrefTimer.getInt(getString(R.string.intervalRestMinuteKey) + typeTimer, getResources().getInteger(R.integer.tabata_rest_minute_start_timer));
            case 2:// hiit
                return sharedPrefTimer.getInt(getString(R.string.intervalRestMinuteKey) + typeTimer, getResources().getInteger(R.integer.hiit_rest_minute_start_timer));
            case 3:// forTime
                return sharedPrefTimer.getInt(getString(R.string.intervalRestMinuteKey) + typeTimer, getResources().getInteger(R.integer.forTime_rest_minute_start_timer));
            default:
                return sharedPrefTimer.getInt(getString(R.string.intervalRestMinuteKey) + typeTimer, getResources().getInteger(R.integer.interval_rest_minute_start_timer));
        }
    }

    private int getRestSecond() {
        switch (typeTimer) {
            case 0:// interval
                return sharedPrefTimer.getInt(getString(R.string.intervalRestSecondKey) + typeTimer, getResources().getInteger(R.integer.interval_rest_second_start_timer));
            case 1:// tabata
                return sharedPrefTimer.getInt(getString(R.string.intervalRestSecondKey) + typeTimer, getResources().getInteger(R.integer.tabata_rest_second_start_timer));
            case 2:// hiit
                return sharedPrefTimer.getInt(getString(R.string.intervalRestSecondKey) + typeTimer, getResources().getInteger(R.integer.hiit_rest_second_start_timer));
            case 3:// forTime
                return sharedPrefTimer.getInt(getString(R.string.intervalRestSecondKey) + typeTimer, getResources().getInteger(R.integer.forTime_rest_second_start_timer));
            default:
                return sharedPrefTimer.getInt(getString(R.string.intervalRestSecondKey) + typeTimer, getResources().getInteger(R.integer.interval_rest_second_start_timer));
        }
    }

    /**
     * Flags the exit for onPause, then finishes at once unless the manager exists and showAd
     * reports an ad was shown, in which case onInterstitialClose finishes.
     */
    @Override
    public void onBackPressed() {
        onBackClicked = true;
        if (TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    public void mediaPlayerCompleted() {
    }

    @Override
    public void onDestroy() {
        // Clears Glide's in-memory cache and ignores any error so teardown continues.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        super.onDestroy();
        // The notification, countdown and sound are stopped so nothing outlives the activity.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
        System.gc();
        Runtime.getRuntime().gc();

        // The first banner child is cast to AdView and destroyed so the ad view is released with
        // the screen.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            AdView av = (AdView) bannerHolder.getChildAt(0);
            av.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen removes the background notification posted in onPause and marks
        // the app as in the foreground again.
        timerController.removeNotification();
        TimerAdsManager.inApp = true;
        // The listener is set again on every resume so ad callbacks are delivered to this
        // activity.
        if (TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);

        // Only when no holder is known is it looked up again, cleared and given a new banner.
        if (bannerHolder == null) {
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }
}
