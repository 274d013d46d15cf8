/*
 * The play button drives startNewTimer, which moves timerState between STOP, PLAY and PAUSE and
 * starts or cancels the TimerController. The controller calls timerTick, which only picks sounds,
 * and timerFinished, which goes through nextRound to the next phase or to stopTimer. trainingState
 * and roundNumber are shared by these callbacks to tell prepare from rounds and to spot the last
 * round. Values picked in the list dialogs live in everyMinutes and forRounds until the save
 * button stores them. Ad manager callbacks stop the run when an interstitial shows and finish the
 * activity when it closes.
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
import androidx.cardview.widget.CardView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.example.timerhubproject.timers.helpers.SharedPrefTimer;
import com.example.timerhubproject.timers.helpers.TimerController;
import com.example.timerhubproject.timers.helpers.TimerState;
import com.example.timerhubproject.timers.helpers.TrainingState;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * EMOM, E2MOM and E3MOM: every N minutes a new round starts, for the chosen number of rounds.
 * Play runs a prepare countdown, then counts each round's N minutes down while the round number
 * goes up, and returns to edit mode after the last round. emomType (1, 2 or 3) suffixes the saved
 * keys, so each variant keeps its own values.
 */
public class EmomActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener, TimerAdsManager.AdManagerListener {

    RelativeLayout bannerHolder;
    TextView timerTitle;
    TextView playMinutesTV;
    TextView playSecondsTV;
    TextView everyPickedTimeTextView;
    TextView forPickedTextView;
    TextView playModeTV;
    TextView playModeRoundTV;
    CardView everyCardView;
    CardView forCardView;
    ConstraintLayout editModeHolder;
    ConstraintLayout playModeHolder;
    ImageView playPauseBtn;
    ImageView stopTimerBtn;
    ImageView descBtn;
    ImageView saveBtn;

    SharedPrefTimer sharedPrefTimer;
    TimerState timerState;
    TrainingState trainingState;
    ArrayList<String> listOfMinutes;
    ArrayList<String> listOfRounds;
    /**
     * Read in setValues; defaults to 1 when the intent carries none.
     */
    int emomType;
    int everyMinutes;
    int forRounds;
    /**
     * Rounds started so far in the current run: 0 during prepare, then 1 up to forRounds.
     */
    int roundNumber;
    /**
     * Which card opened the list dialog, read back by the item listener to know whether a minute
     * or a round count was picked.
     */
    int dialogViewID;
    /**
     * Length of the prepare phase in seconds.
     */
    long prepareTime;
    TimerController timerController;
    /**
     * Set by onBackPressed so that the onPause that follows leaving through back or the ad posts
     * no notification.
     */
    boolean onBackClicked = false;

    /**
     * Order matters here: initViews must run before setValues writes the picked values into the
     * views, and setValues must run before the audio toggle is read, since that key uses emomType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_emom);
        // getInstance is checked for null here and at every later use.
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        timerState = TimerState.STOP;
        trainingState = TrainingState.PREPARE;
        sharedPrefTimer = new SharedPrefTimer(this);
        initViews();
        setClickListeners();
        timerTitle.setText(getIntent().getStringExtra(getString(R.string.emomTimerNameKey)));
        setValues();

        // playMinutesTV and playSecondsTV are handed to the controller; this activity never sets
        // their text itself.
        timerController = new TimerController(this, playMinutesTV, playSecondsTV);
        timerController.setTimerControllerListener(this);
        timerController.setTimerName(getIntent().getStringExtra(getString(R.string.emomTimerNameKey)));
        timerController.setActivityToOpen(EmomActivity.class);
        timerController.setAudioToggleBtn((ToggleButton) findViewById(R.id.audioBtn));
        // Sound defaults to on when nothing was saved for this variant.
        timerController.setAudioToggleState(sharedPrefTimer.getBoolean(getString(R.string.emomSoundKey) + emomType, true));
        initBannerAM();
    }

    private void setValues() {
        // The intent brings this variant's starting values; saved ones for its emomType win.
        emomType = getIntent().getIntExtra(getString(R.string.emomType), 1);
        // Precedence for each value is saved preference, then intent extra, then integer resource;
        // with emomType 2 and nothing saved under the suffix 2, the intent's value is used.
        everyMinutes = sharedPrefTimer.getInt(getString(R.string.emomMinuteKey) + emomType,
                getIntent().getIntExtra(getString(R.string.emomTimerEveryKey), getResources().getInteger(R.integer.emom_work_minute_start_timer)));
        forRounds = sharedPrefTimer.getInt(getString(R.string.emomForTheMinuteKey) + emomType,
                getIntent().getIntExtra(getString(R.string.emomTimerForKey), getResources().getInteger(R.integer.emomStartSetsNumber)));
        // Fixed at ten seconds; nothing in this activity changes it.
        prepareTime = 10L;
        everyPickedTimeTextView.setText(String.valueOf(everyMinutes));
        forPickedTextView.setText(String.valueOf(forRounds));

        // Index i of each list stands for i + 1 minutes or rounds.
        listOfMinutes = new ArrayList<>();
        listOfRounds = new ArrayList<>();
        // Both lists offer 1 to 60, so dialog index 59 maps to 60 minutes or rounds.
        for (int i = 1; i <= 60; i++) {
            listOfMinutes.add(i + " " + getString(i == 1 ? R.string.minuteText : R.string.minutesText));
            listOfRounds.add(String.valueOf(i));
        }
    }

    /**
     * Adds the ad manager's banner to bannerHolder; onBannerClicked also calls it to put a fresh
     * banner back.
     */
    private void initBannerAM() {
        if (bannerHolder != null && TimerAdsManager.getInstance() != null) {
            bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    private void initViews() {
        bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
        timerTitle = (TextView) findViewById(R.id.timerName);
        everyPickedTimeTextView = (TextView) findViewById(R.id.everyPickedTimeTextView);
        forPickedTextView = (TextView) findViewById(R.id.setsPreviewTextView);
        everyCardView = (CardView) findViewById(R.id.everyCardView);
        forCardView = (CardView) findViewById(R.id.setsCardView);
        playModeTV = (TextView) findViewById(R.id.playModeStateTV);
        playModeRoundTV = (TextView) findViewById(R.id.roundTextView);
        playPauseBtn = (ImageView) findViewById(R.id.playPauseResumeBtn);
        stopTimerBtn = (ImageView) findViewById(R.id.stopTimerBtn);
        descBtn = (ImageView) findViewById(R.id.descBtn);
        saveBtn = (ImageView) findViewById(R.id.saveBtn);
        playMinutesTV = (TextView) findViewById(R.id.minutesTextView);
        playSecondsTV = (TextView) findViewById(R.id.secondsTextView);
        editModeHolder = (ConstraintLayout) findViewById(R.id.editModeHolder);
        playModeHolder = (ConstraintLayout) findViewById(R.id.playModeHolder);
    }

    private void setClickListeners() {
        playPauseBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        everyCardView.setOnClickListener(this);
        forCardView.setOnClickListener(this);
        // Back goes through onBackPressed so the interstitial check applies to this button too.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.descBtn:
                showInfo();
                break;
            case R.id.playPauseResumeBtn:
                startNewTimer();
                break;
            case R.id.saveBtn:
                // Stores the picked minutes, rounds and sound toggle under this emomType, then
                // leaves the screen the same way back does.
                sharedPrefTimer.saveEmom(emomType, timerController.isAudioToggleCheck(), everyMinutes, forRounds);
                onBackPressed();
                break;
            case R.id.stopTimerBtn:
                stopTimer();
                break;
            case R.id.everyCardView:
                showAlertDialogList(R.id.everyCardView, listOfMinutes, getString(R.string.pickTimeText));
                break;
            case R.id.setsCardView:
                showAlertDialogList(R.id.setsCardView, listOfRounds, getString(R.string.pickRoundText));
                break;
        }
    }

    private void showAlertDialogList(final int dialogViewID, ArrayList<String> valuesToShow, String alertDialogTitle) {
        // Kept in the field because the item listener reads it from the activity; the dialog
        // opened last decides.
        this.dialogViewID = dialogViewID;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(alertDialogTitle);
        builder.setItems(valuesToShow.toArray(new CharSequence[valuesToShow.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both lists start at 1, so index 0 means one minute or one round.
                if (EmomActivity.this.dialogViewID == R.id.everyCardView) {
                    everyMinutes = which + 1;
                    everyPickedTimeTextView.setText(String.valueOf(everyMinutes));
                } else {
                    forRounds = which + 1;
                    forPickedTextView.setText(String.valueOf(forRounds));
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The play button cycles through states: PLAY pauses, STOP starts a new run, PAUSE resumes.
     */
    private void startNewTimer() {
        switch (timerState) {
            case PLAY:
                // Pause only cancels the controller; the PAUSE case below calls resumeTimer
                // without setting the time again.
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;
                timerController.cancelTimer();
                break;
            case STOP:
                editModeHolder.setVisibility(View.GONE);
                playModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // A new run always begins with the prepare countdown and no round done.
                trainingState = TrainingState.PREPARE;
                roundNumber = 0;
                playModeRoundTV.setText(String.valueOf(roundNumber));
                playModeTV.setText(getString(R.string.prepareText));
                // One extra second, as in the presentation timer, so prepareTime 10 gives 11000
                // ms.
                timerController.setTimeMillisLeft(prepareTime * 1000L + 1000L);
                timerController.resumeTimer();
                break;
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                timerController.resumeTimer();
                break;
        }
    }

    /**
     * Ends the current phase: after prepare or a round that is not the last, the next round starts;
     * otherwise the screen returns to edit mode. timerFinished calls it.
     */
    private void nextRound() {
        // Cancelled first so the finished countdown is stopped before the next time is set.
        timerController.cancelTimer();
        // With forRounds 3: after prepare roundNumber goes from 0 to 1, after rounds 1 and 2 to 2
        // and 3, and after round 3 the check fails and the screen returns to edit mode, so a run
        // is prepare plus three rounds.
        if (roundNumber < forRounds) {
            trainingState = TrainingState.WORK;
            roundNumber++;
            playModeRoundTV.setText(String.valueOf(roundNumber));
            playModeTV.setText(getString(R.string.workText));
            // Each round starts again from the full everyMinutes value.
            timerController.setTimeLeft(everyMinutes);
            timerController.resumeTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * Returns to edit mode without touching roundNumber or the round text; the STOP case of
     * startNewTimer resets those on the next run.
     */
    private void stopTimer() {
        timerController.cancelTimer();
        trainingState = TrainingState.PREPARE;
        stopTimerBtn.setVisibility(View.GONE);
        playModeHolder.setVisibility(View.GONE);
        editModeHolder.setVisibility(View.VISIBLE);
        loadImage(R.drawable.btn_play, playPauseBtn);
        timerState = TimerState.STOP;
        trainingState = TrainingState.PREPARE;
    }

    /**
     * The fresh ObjectKey signature gives every load a new cache key, so Glide never serves a
     * cached result for the button; failures, OutOfMemoryError included, are swallowed, so the
     * state change around the call still happens.
     */
    private void loadImage(int image, ImageView imageView) {
        try {
            GlideApp.with(this).load(image).signature(new ObjectKey(new Object())).into(imageView);
        } catch (Exception | OutOfMemoryError ignore) {
        }
    }

    @Override
    public void timerFinished() {
        nextRound();
    }

    @Override
    public void timerTick(long millisUntilFinished) {
        // The last three seconds of each phase tick; at zero the start sound announces the next
        // round and the end sound follows the last one.
        if (millisUntilFinished <= 3000L && millisUntilFinished > 0L) {
            loadAudio("prepare.ogg");
            timerController.startMediaPlayer();
        } else if (millisUntilFinished == 0L) {
            // trainingState is WORK in every round and PREPARE only before round 1, so this test
            // holds only for the last round's zero tick.
            loadAudio(trainingState == TrainingState.WORK && roundNumber >= forRounds ? "timer_end_sound.ogg" : "start.ogg");
            timerController.startMediaPlayer();
        }
    }

    private void loadAudio(String sound) {
        try {
            // Sounds come from the app's assets under audio/; a missing file throws from openFd
            // and is ignored before the controller is called.
            AssetFileDescriptor descriptor = getAssets().openFd("audio/" + sound);
            timerController.loadAudio(descriptor);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void mediaPlayerCompleted() {
    }

    private void showInfo() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.infoText));
        alertDialog.setMessage(getString(R.string.emomTimerDescText));
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        onBackClicked = true;
        // When an interstitial is shown, finishing is left to onInterstitialClose; with no manager
        // or no ad the activity finishes now.
        if (TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerAdsManager.inApp = false;
        // The notification shows only for a running timer left by something other than back.
        if (timerState == TimerState.PLAY && !onBackClicked) {
            timerController.showNotification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen clears the notification posted in onPause.
        timerController.removeNotification();
        TimerAdsManager.inApp = true;
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // Glide's memory cache is cleared first, with any failure ignored so the rest of teardown
        // still runs.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        super.onDestroy();
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
        // The first child is the banner initBannerAM added, so it is cast to AdView and destroyed.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
        }
    }

    /**
     * A shown interstitial ends the run: countdown, notification and sound all stop, and
     * onInterstitialClose then finishes the activity.
     */
    @Override
    public void onInterstitialShow(String adType) {
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }

    @Override
    public void onInterstitialClose(String adType) {
        finish();
    }

    @Override
    public void onInterstitialLoaded(String adType) {
    }

    @Override
    public void onRewardedVideoEnds(String adId, boolean videoAd) {
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
    }

    @Override
    public void onNativeClicked() {
    }

    /**
     * A clicked banner is destroyed and replaced by a new one from the ad manager.
     */
    @Override
    public void onBannerClicked() {
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
            bannerHolder.removeAllViews();
            initBannerAM();
        }
    }

    @Override
    public void onBannerLoaded() {
        if (bannerHolder != null) {
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed banner hides its holder, and GONE means the holder takes no space.
     */
    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder != null) {
            bannerHolder.setVisibility(View.GONE);
        }
    }
}
