/*
 * Runs a boxing round timer with two modes: edit mode, where the user picks the round count, the
 * prepare seconds and the work and rest minutes and seconds, and play mode, which counts each
 * phase down through TimerController. Phases run PREPARE, WORK, then alternate REST and WORK. Each
 * finished countdown reaches stopTimer through timerFinished, which moves to the next phase or,
 * after the last WORK, goes back to edit mode. timerTick plays bell and cue sounds near the end of
 * each phase. Settings load from SharedPrefTimer on create and are written back by the save
 * button. TimerAdsManager callbacks drive the banner, and when the back press opens an
 * interstitial, closing that ad ends the activity.
 */
package com.example.timerhubproject.timers.healthyBody;

import android.content.DialogInterface;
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

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.ads.TimerAdsManager;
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

public class BoxingActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener, TimerAdsManager.AdManagerListener {

    TextView timerTitle, prepareTextView, workTextView, restTextView, setsPreviewTextView, preparePreviewTextView,
            workMinTV, workSecTV, restMinTV, restSecTV, playModeTV, playModeSetNumberTV, playMinutesTV,
            playSecondsTV;
    ImageView playPauseBtn, stopTimerBtn, saveBtn, descBtn, workSecIncrementIV, workSecDecrementIV,
            workMinIncrementIV, workMinDecrementIV, restMinIncrementIV, restSecIncrementIV, restSecDecrementIV,
            restMinDecrementIV, bgImageView;
    CardView setCardView, prepareCardView;
    RelativeLayout bannerHolder;
    /**
     * Choices for the two picker dialogs, built in setValues; a picked index maps back to a number
     * by adding that list's first value.
     */
    ArrayList<String> listOfSets, listOfSeconds;
    /**
     * numberOfRoundsProgress is the round number shown in play mode; dialogViewID records which
     * card opened the picker so its shared click listener knows which value to set.
     */
    int numberOfRounds, numberOfRoundsProgress, dialogViewID;
    /**
     * Prepare duration in seconds; getTimeForSet multiplies it by 1000.
     */
    long prepareTime;
    TimerController timerController;
    PlusMinusController workPlusMinusController, restPlusMinusController;
    SharedPrefTimer sharedPrefTimer;
    TimerState timerState;
    TrainingState trainingState;
    ConstraintLayout editModeHolder, playModeHolder, headerHolder;
    /**
     * Set by onBackPressed so onPause does not post a notification while the activity is being
     * left through back.
     */
    boolean onBackClicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_boxing);

        new TimerAdsManager(this, false);

        if(TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);

        timerState = TimerState.STOP;
        trainingState = TrainingState.PREPARE;

        sharedPrefTimer = new SharedPrefTimer(this);

        // Views must be looked up before setValues writes to the preview text views and before the
        // controllers below receive them.
        initViews();

        setValues();

        setClickListeners();

        // The controller writes the countdown into the play-mode minute and second views and
        // reports ticks and completion back through the listener set next.
        timerController = new TimerController(this, playMinutesTV, playSecondsTV);
        timerController.setTimerControllerListener(this);
        timerController.setTimerName(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));
        timerController.setActivityToOpen(BoxingActivity.class);
        timerController.setAudioToggleBtn((ToggleButton) findViewById(R.id.audioBtn));
        // The sound toggle defaults to on when no boxing sound preference has been saved.
        timerController.setAudioToggleState(sharedPrefTimer.getBoolean(getString(R.string.boxingSoundKey), true));

        (workPlusMinusController = new PlusMinusController(this,
                sharedPrefTimer.getInt(getString(R.string.boxingRoundMinuteKey),
                getResources().getInteger(R.integer.boxing_work_minute_start_timer)),
                sharedPrefTimer.getInt(getString(R.string.boxingRoundSecondKey),
                getResources().getInteger(R.integer.boxing_work_second_start_timer))))
                .setTextViews(workMinTV, workSecTV);

        workPlusMinusController.setImageViews(workMinIncrementIV, workSecIncrementIV,
                workMinDecrementIV, workSecDecrementIV);

        (restPlusMinusController = new PlusMinusController(this,
                sharedPrefTimer.getInt(getString(R.string.boxingRestMinuteKey),
                getResources().getInteger(R.integer.boxing_rest_minute_start_timer)),
                sharedPrefTimer.getInt(getString(R.string.boxingRestSecondKey),
                getResources().getInteger(R.integer.boxing_rest_second_start_timer))))
                .setTextViews(restMinTV, restSecTV);

        restPlusMinusController.setImageViews(restMinIncrementIV, restSecIncrementIV,
                restMinDecrementIV, restSecDecrementIV);

        // Runs last because it relies on bannerHolder from initViews.
        initBannerAM();

    }

    private void initBannerAM(){

        // When no ads manager instance exists, the holder is looked up again and emptied instead
        // of receiving a banner.
        if(bannerHolder != null){
            if(TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            } else {
                bannerHolder = findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();
                if(TimerAdsManager.getInstance() != null)
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }

    }


    private void setClickListeners(){

        setCardView.setOnClickListener(this);
        prepareCardView.setOnClickListener(this);
        playPauseBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Reads the saved round count and prepare seconds, with resource defaults, and fills the
     * picker lists and preview texts.
     */
    private void setValues(){

        numberOfRounds = sharedPrefTimer.getInt(getString(R.string.boxingRoundKey),
                getResources().getInteger(R.integer.boxingStartRoundNumber));

        prepareTime = sharedPrefTimer.getInt(getString(R.string.boxingPrepareKey),
                getResources().getInteger(R.integer.boxingStartPrepareNumber));

        timerTitle.setText(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));

        listOfSets = new ArrayList<>();
        // Rounds 1 to 20, so the list holds 20 entries and index 0 means one round.
        for(int i = 1; i<= 20; i++){
            listOfSets.add(String.valueOf(i));
        }

        listOfSeconds = new ArrayList<>();
        String secondsText = getString(R.string.secondsText);
        // Prepare choices run from 3 to 60 seconds, 58 entries, each followed by the localized
        // seconds word.
        for(int i = 3; i<= 60; i++){
            listOfSeconds.add(i + " " + secondsText);

        }

        setsPreviewTextView.setText(String.valueOf(numberOfRounds));
        preparePreviewTextView.setText(String.valueOf(prepareTime));

    }

    private void initViews(){

        timerTitle = findViewById(R.id.timerName);
        bannerHolder = findViewById(R.id.bannerLayout);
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
        headerHolder = findViewById(R.id.headerLayout);

        bgImageView = findViewById(R.id.app_bg);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.setsCardView:
                showAlertDialogList(setCardView.getId(), listOfSets, getString(R.string.pickSetsText));
                break;
            case R.id.prepareCardView:
                showAlertDialogList(prepareCardView.getId(), listOfSeconds, getString(R.string.pickTimeText));
                break;
            case R.id.playPauseResumeBtn:
                startNewTimer();
                break;
            case R.id.stopTimerBtn:
                // Forces the end branch of stopTimer: with the state set to WORK and the progress
                // equal to the round count, the end condition is met at once, whatever phase was
                // running.
                numberOfRoundsProgress = numberOfRounds;
                trainingState = TrainingState.WORK;
                stopTimer();
                break;
            case R.id.saveBtn:
                // Persists the sound toggle, round count, prepare seconds and both durations, then
                // leaves the screen the same way the back button does.
                sharedPrefTimer.saveBoxing(timerController.isAudioToggleCheck(), numberOfRounds, (int) prepareTime,
                        workPlusMinusController.getMinutesValue(), workPlusMinusController.getSecondsValue(),
                        restPlusMinusController.getMinutesValue(), restPlusMinusController.getSecondsValue());
                onBackPressed();
                break;
            case R.id.descBtn:
                showInfo();
                break;
        }

    }

    /**
     * Called when a phase's countdown finishes and by the stop button. Entering a WORK phase from
     * PREPARE or REST raises the round number. With three rounds: PREPARE, then WORK 1, REST 1,
     * WORK 2, REST 2, WORK 3, then edit mode.
     */
    private void stopTimer() {

        // The round number rises only when leaving PREPARE or REST, so it counts work phases
        // started; a REST keeps the number of the round just worked.
        if(trainingState == TrainingState.PREPARE || trainingState == TrainingState.REST)
            numberOfRoundsProgress++;

        timerController.cancelTimer();

        // Ends only after a WORK phase; a REST never follows the last round.
        if(trainingState == TrainingState.WORK && numberOfRoundsProgress >= numberOfRounds){
            stopTimerBtn.setVisibility(View.GONE);
            playModeHolder.setVisibility(View.GONE);
            editModeHolder.setVisibility(View.VISIBLE);
            headerHolder.setVisibility(View.VISIBLE);
            loadImage(R.drawable.btn_play, playPauseBtn);

            // Resets both states so the next play press starts again from PREPARE with round 0.
            timerState = TimerState.STOP;
            trainingState = TrainingState.PREPARE;
        } else {

            // Any state but WORK, that is PREPARE or REST, leads into WORK.
            switch (trainingState){
                case WORK:
                    trainingState = TrainingState.REST;
                    break;
                default:
                    trainingState = TrainingState.WORK;
                    break;

            }

            playModeSetNumberTV.setText(String.valueOf(numberOfRoundsProgress));
            playModeTV.setText(getPlatModeText());
            // The next phase's full duration is loaded before resuming so the countdown restarts
            // rather than continuing from zero.
            timerController.setTimeMillisLeft(getTimeForSet());
            timerController.resumeTimer();
        }

    }

    /**
     * PREPARE, the only other state, falls through to the prepare label.
     */
    private String getPlatModeText(){
        switch (trainingState){
            case WORK:
                return getString(R.string.workText);
            case REST:
                return getString(R.string.restText);
        }
        return getString(R.string.prepareText);
    }

    /**
     * Cycles the play button: STOP enters play mode and starts the PREPARE countdown, PLAY pauses,
     * PAUSE resumes.
     */
    private void startNewTimer(){

        switch (timerState){
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // Resumes without calling setTimeMillisLeft, unlike the STOP case, which first
                // loads the phase's full duration.
                timerController.resumeTimer();
                break;
            case PLAY:
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;

                timerController.cancelTimer();
                break;
            case STOP:
                editModeHolder.setVisibility(View.GONE);
                headerHolder.setVisibility(View.GONE);
                playModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // trainingState is PREPARE here, so this loads the prepare duration.
                timerController.setTimeMillisLeft(getTimeForSet());
                timerController.resumeTimer();
                playModeTV.setText(getPlatModeText());
                numberOfRoundsProgress = 0;
                playModeSetNumberTV.setText(String.valueOf(0));
                break;
        }

    }

    /**
     * Converts the current phase's configured duration to milliseconds and adds one extra second.
     * Work of 2 min 30 s gives 120000 + 30000 + 1000 = 151000; a prepare of 10 s gives 11000.
     */
    private long getTimeForSet(){

        switch (trainingState){
            case WORK:
                return workPlusMinusController.getMinutesValue() * 60 * 1000L +
                        workPlusMinusController.getSecondsValue() * 1000L + 1000;
            case REST:
                return restPlusMinusController.getMinutesValue() * 60 * 1000L +
                        restPlusMinusController.getSecondsValue() * 1000L + 1000;
            default:
                return prepareTime * 1000 + 1000;
        }
    }

    private void loadImage(final int source, ImageView imageView){

        try {
            // A new Object makes the Glide cache key unique on each call, so the new drawable is
            // loaded rather than an earlier cached result; load failures leave the previous image
            // in place.
            ObjectKey signature = new ObjectKey(new Object());
            GlideApp.with(this)
                    .load(source)
                    .signature(signature)
                    .into(imageView);
        } catch (Exception | OutOfMemoryError e) {
            //image can't load - out of memory error
        }

    }

    @Override
    public void timerFinished() {
        stopTimer();
    }

    /**
     * Picks a sound from the remaining time and the phase. The zero case is reached only by the
     * last branch, because the first one requires more than 0.
     */
    @Override
    public void timerTick(long millisUntilFinished) {

        // During the last three seconds of PREPARE or REST the prepare cue is loaded and started
        // on each tick that falls in that window.
        if(millisUntilFinished <= 3000 && millisUntilFinished > 0){
            if(trainingState == TrainingState.PREPARE || trainingState == TrainingState.REST) {
                //Prepare audio
                loadAudio("prepare.ogg");
                timerController.startMediaPlayer();
            }
        } else if(millisUntilFinished == 10000){
            if(trainingState == TrainingState.WORK) {
                //Load 10s left audio
                loadAudio("wood_clap.ogg");
                timerController.startMediaPlayer();
            }
        } else if(millisUntilFinished == 0){
            // At zero, a finished WORK rings the end bell; a finished PREPARE or REST rings the
            // start bell for the coming round.
            if(trainingState == TrainingState.WORK) {
                //Load round end audio
                loadAudio("boxing_bell_end.mp3");
            } else {
                //Load round start audio
                loadAudio("boxing_bell_start.mp3");
            }
            timerController.startMediaPlayer();
        }

    }

    @Override
    public void mediaPlayerCompleted() {

    }

    private void loadAudio(String audioName){

        try {
            // Audio files live under the assets audio folder; a file that can't be opened leaves
            // the controller's earlier audio and playback simply proceeds with it or nothing.
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("audio/"+audioName);
            timerController.loadAudio(assetFileDescriptor);
        } catch (Exception e) {
            //audio can't be loaded - ignored
        }

    }

    private void showInfo(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.infoText));
        alertDialog.setMessage(getString(R.string.boxingTimerDescText));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    protected void onPause() {

        super.onPause();
        TimerAdsManager.inApp = false;
        //app in background
        if(timerState == TimerState.PLAY && !onBackClicked) {
            timerController.showNotification();
        }

    }


    /**
     * Shows the values as a tappable list; the chosen index is turned back into a number by the
     * offset of that list's first entry.
     */
    private void showAlertDialogList(final int dialogViewID, ArrayList<String> valuesToShow, String alertDialogTitle){
        CharSequence[] charSequences;
        this.dialogViewID = dialogViewID;
        charSequences = valuesToShow.toArray(new CharSequence[valuesToShow.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(alertDialogTitle);

        builder.setItems(charSequences, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (BoxingActivity.this.dialogViewID){
                    case R.id.setsCardView:
                        // Index 0 is "1", so index 19 gives 20 rounds.
                        BoxingActivity.this.numberOfRounds = which + 1;
                        setsPreviewTextView.setText(String.valueOf(BoxingActivity.this.numberOfRounds));
                        break;
                    case R.id.prepareCardView:
                        // Index 0 is "3 seconds", so index 57 gives 60 seconds.
                        BoxingActivity.this.prepareTime = which + 3;
                        preparePreviewTextView.setText(String.valueOf(BoxingActivity.this.prepareTime));
                        break;
                }

                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        onBackClicked = true;
        // Finishes right away when there is no ads manager or showAd returns false; otherwise
        // finishing waits for onInterstitialClose.
        if(TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    public void onDestroy() {
        // Glide's memory cache is cleared first; any error while doing so is swallowed so teardown
        // continues.
        try {
            //Clearing glide memory cache
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
            //Glide can't be cleared - out of memory error
        }
        super.onDestroy();
        // Removes any notification, stops the countdown and stops sound so nothing keeps running
        // after the screen is gone.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
        System.gc();
        Runtime.getRuntime().gc();
        if(bannerHolder != null) {
            // The first child is treated as the AdView that getBanner added and is destroyed.
            if(bannerHolder.getChildCount() > 0) {
                ((AdView) bannerHolder.getChildAt(0)).destroy();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the foreground removes the notification that onPause may have posted.
        timerController.removeNotification();
        TimerAdsManager.inApp = true;
        if(TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);
        //init banner
        if(bannerHolder == null){ //init banner if null
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if(TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {

    }

    @Override
    public void onInterstitialLoaded(String interName) {

    }

    @Override
    public void onInterstitialShow(String adName) {
        // Stops the timer, notification and sound before the interstitial covers the screen, since
        // closing it finishes the activity.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }

    @Override
    public void onInterstitialClose(String adName) {
        finish();
    }

    @Override
    public void onBannerClicked() {
        if(bannerHolder != null) {
            // Swaps the clicked banner for a new one from the ads manager, destroying the old
            // AdView first.
            if(bannerHolder.getChildCount() > 0) {
                ((AdView) bannerHolder.getChildAt(0)).destroy();
                bannerHolder.removeAllViews();
                if(TimerAdsManager.getInstance() != null)
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if(bannerHolder != null) {
            // The holder is shown only after a banner loads and hidden when loading fails, so no
            // empty space is left.
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if(bannerHolder != null) {
            bannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeClicked() {
        //NO native on timer
    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean success) {
        //no video on timer
    }
}
