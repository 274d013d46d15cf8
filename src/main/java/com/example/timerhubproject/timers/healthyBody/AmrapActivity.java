/*
 * Runs an AMRAP workout timer: in edit mode the user sets a work time, and in play mode a
 * countdown runs a prepare phase and then that work time while the user taps to count rounds. Two
 * enums drive it: timerState (STOP, PLAY, PAUSE) decides what the play button does, and
 * trainingState decides the phase label and, through getTimeForSet, each phase's duration.
 * TimerController runs the countdown and calls back timerTick for sounds and timerFinished, which
 * goes to stopTimer; stopTimer either moves from prepare into work or returns to edit mode.
 * TimerAdsManager supplies banner, native and interstitial ads, and a native ad hides the banner
 * once it loads. A notification is posted when the screen pauses mid-run, unless the user is
 * leaving through back.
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
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AmrapActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener, TimerAdsManager.AdManagerListener {

    RelativeLayout nativeHolder;
    RelativeLayout bannerHolder;
    TextView timerTitle;
    TextView playMinutesTV;
    TextView playSecondsTV;
    TextView playModeSetNumberTV;
    TextView workTextView;
    TextView restTextView;
    TextView setsPreviewTextView;
    TextView preparePreviewTextView;
    TextView workMinTV;
    TextView workSecTV;
    TextView prepareTextView;
    TextView playModeTV;
    ConstraintLayout editModeHolder;
    ConstraintLayout playModeHolder;
    ConstraintLayout headerHolder;
    ImageView playPauseBtn;
    ImageView stopTimerBtn;
    ImageView descBtn;
    ImageView saveBtn;
    SharedPrefTimer sharedPrefTimer;
    TimerState timerState;
    PlusMinusController amrapPlusMinusController;
    TrainingState trainingState;
    ImageView amrapMinIncrementIV;
    ImageView amrapSecIncrementIV;
    ImageView amrapMinDecrementIV;
    ImageView amrapSecDecrementIV;
    TimerController timerController;
    /**
     * Set in onNativeClicked, which has already requested a new native ad, so that the next
     * onResume skips one request and then clears the flag.
     */
    boolean nativeClicked;
    /**
     * Once true, onBannerLoaded no longer shows the banner, so the native ad keeps the space.
     */
    boolean nativeLoaded;
    /**
     * Length of the prepare phase in seconds; getTimeForSet turns it into milliseconds.
     */
    long prepareTime;
    /**
     * Rounds counted by the user's taps. It is reset to 0 on each fresh start and capped at 1000.
     */
    int roundNumber;
    /**
     * Set by onBackPressed so that the onPause which follows does not post a running-timer
     * notification.
     */
    boolean onBackClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_amrap);
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        // The screen opens stopped and in the prepare phase. startNewTimer's STOP case relies on
        // PREPARE here to begin with the prepare countdown.
        timerState = TimerState.STOP;
        trainingState = TrainingState.PREPARE;
        sharedPrefTimer = new SharedPrefTimer(this);
        // initViews must run first, because setValues, setClickListeners and the TimerController
        // setup below all use the views it finds.
        initViews();
        setValues();
        setClickListeners();
        timerController = new TimerController(this, playMinutesTV, playSecondsTV);
        timerController.setTimerControllerListener(this);
        timerController.setTimerName(getString(R.string.amrapText));
        timerController.setActivityToOpen(AmrapActivity.class);
        timerController.setAudioToggleBtn((ToggleButton) findViewById(R.id.audioBtn));
        // Audio starts on when no sound setting has been saved.
        timerController.setAudioToggleState(sharedPrefTimer.getBoolean(getString(R.string.amrapSoundKey), true));
        // Work minutes and seconds start from the values saved by the save button, or from the
        // integer resources when nothing is saved yet.
        amrapPlusMinusController = new PlusMinusController(this,
                sharedPrefTimer.getInt(getString(R.string.amrapMinuteKey), getResources().getInteger(R.integer.amrap_minute_start_timer)),
                sharedPrefTimer.getInt(getString(R.string.amrapSecondKey), getResources().getInteger(R.integer.amrap_second_start_timer)));
        amrapPlusMinusController.setTextViews(workMinTV, workSecTV);
        amrapPlusMinusController.setImageViews(amrapMinIncrementIV, amrapSecIncrementIV, amrapMinDecrementIV, amrapSecDecrementIV);
        initBannerAM();
    }

    private void initBannerAM() {
        if (bannerHolder != null) {
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            } else {
                bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();
                if (TimerAdsManager.getInstance() != null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void setClickListeners() {
        playPauseBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        playModeSetNumberTV.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setValues() {
        // With 3 seconds, getTimeForSet gives 3 × 1000 + 1000 = 4000 ms for the prepare phase.
        prepareTime = 3L;
        timerTitle.setText(getString(R.string.amrapText));
    }

    private void initViews() {
        nativeLoaded = false;
        nativeClicked = false;
        nativeHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);
        bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
        timerTitle = (TextView) findViewById(R.id.timerName);
        prepareTextView = (TextView) findViewById(R.id.prepareTextView);
        workTextView = (TextView) findViewById(R.id.workTextView);
        restTextView = (TextView) findViewById(R.id.resetTextView);
        setsPreviewTextView = (TextView) findViewById(R.id.setsPreviewTextView);
        preparePreviewTextView = (TextView) findViewById(R.id.everyPickedTimeTextView);
        workMinTV = (TextView) findViewById(R.id.minutesWorkTextView);
        workSecTV = (TextView) findViewById(R.id.secondsWorkTextView);
        playPauseBtn = (ImageView) findViewById(R.id.playPauseResumeBtn);
        stopTimerBtn = (ImageView) findViewById(R.id.stopTimerBtn);
        descBtn = (ImageView) findViewById(R.id.descBtn);
        saveBtn = (ImageView) findViewById(R.id.saveBtn);
        playMinutesTV = (TextView) findViewById(R.id.minutesTextView);
        playSecondsTV = (TextView) findViewById(R.id.secondsTextView);
        playModeTV = (TextView) findViewById(R.id.playModeStateTV);
        playModeSetNumberTV = (TextView) findViewById(R.id.roundTextView);
        editModeHolder = (ConstraintLayout) findViewById(R.id.editModeHolder);
        playModeHolder = (ConstraintLayout) findViewById(R.id.playModeHolder);
        headerHolder = (ConstraintLayout) findViewById(R.id.headerLayout);
        amrapMinIncrementIV = (ImageView) findViewById(R.id.incrementMinWorkBtn);
        amrapSecIncrementIV = (ImageView) findViewById(R.id.incrementSecWorkBtn);
        amrapMinDecrementIV = (ImageView) findViewById(R.id.decrementMinWorkBtn);
        amrapSecDecrementIV = (ImageView) findViewById(R.id.decrementSecWorkBtn);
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
            // A tap counts only during the work phase and only below 1000. Example: 999 becomes
            // 1000, and later taps, or taps during prepare, change nothing.
            case R.id.roundTextView:
                if (roundNumber < 1000 && trainingState == TrainingState.WORK) {
                    playModeSetNumberTV.setText(String.valueOf(++roundNumber));
                }
                break;
            case R.id.saveBtn:
                // Saves the current work minutes, seconds and audio toggle, then leaves through
                // onBackPressed, so an interstitial may show first.
                sharedPrefTimer.saveAmrap(amrapPlusMinusController.getMinutesValue(), amrapPlusMinusController.getSecondsValue()
                        , timerController.isAudioToggleCheck());
                onBackPressed();
                break;
            case R.id.stopTimerBtn:
                // Forcing WORK makes stopTimer take its return-to-edit branch whatever phase is
                // running, including prepare.
                trainingState = TrainingState.WORK;
                stopTimer();
                break;
        }
    }

    /**
     * Runs on the stop button and on every timer finish. After work it cancels the countdown and
     * resets to edit mode, with STOP and PREPARE set together. After prepare it switches to WORK
     * and counts down the work time.
     */
    private void stopTimer() {
        timerController.cancelTimer();
        if (trainingState == TrainingState.WORK) {
            stopTimerBtn.setVisibility(View.GONE);
            playModeHolder.setVisibility(View.GONE);
            editModeHolder.setVisibility(View.VISIBLE);
            headerHolder.setVisibility(View.VISIBLE);
            loadImage(R.drawable.btn_play, playPauseBtn);
            timerState = TimerState.STOP;
            trainingState = TrainingState.PREPARE;
        } else {
            trainingState = TrainingState.WORK;
            playModeTV.setText(getPlatModeText());
            // The work duration is stored before resumeTimer is called, in the same order
            // startNewTimer uses.
            timerController.setTimeMillisLeft(getTimeForSet());
            timerController.resumeTimer();
        }
    }

    /**
     * Play-button cycle: PLAY pauses, PAUSE resumes without a new duration, and STOP switches to
     * play mode and starts a fresh run.
     */
    private void startNewTimer() {
        switch (timerState) {
            case PLAY:
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;
                timerController.cancelTimer();
                break;
            // trainingState is always PREPARE here, because STOP is set only in onCreate and in
            // stopTimer's reset branch, both next to PREPARE. The run therefore starts with the
            // 4000 ms prepare countdown and the prepare label.
            case STOP:
                editModeHolder.setVisibility(View.GONE);
                headerHolder.setVisibility(View.GONE);
                playModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                timerController.setTimeMillisLeft(getTimeForSet());
                timerController.resumeTimer();
                playModeTV.setText(getPlatModeText());
                // The round count restarts at 0 on each fresh start, but not when resuming from
                // pause.
                roundNumber = 0;
                playModeSetNumberTV.setText(String.valueOf(roundNumber));
                break;
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                timerController.resumeTimer();
                break;
        }
    }

    /**
     * Label for the current phase. PREPARE and any other state fall to the prepare text.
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

    @Override
    protected void onPause() {
        super.onPause();
        TimerAdsManager.inApp = false;
        // Posts the notification only when a countdown is running and the pause was not caused by
        // a back press.
        if (timerState == TimerState.PLAY && !onBackClicked){
            timerController.showNotification();
        }
    }

    /**
     * Milliseconds for the current phase, always one second above the set time. Example: 2 min 30
     * s of work gives 120000 + 30000 + 1000 = 151000 ms.
     */
    private long getTimeForSet() {
        switch (trainingState) {
            case WORK:
                return 1000L * 60L * amrapPlusMinusController.getMinutesValue() + amrapPlusMinusController.getSecondsValue() * 1000L + 1000L;
            case REST:
            case PREPARE:
            default:
                return prepareTime * 1000L + 1000L;
        }
    }

    /**
     * A new ObjectKey on each call changes Glide's cache key, so an earlier cached request for
     * this view is not reused. Load failures, including OutOfMemoryError, are ignored and leave
     * the old image in place.
     */
    private void loadImage(int image, ImageView imageView) {
        try {
            ObjectKey myKey = new ObjectKey(new Object());
            GlideApp.with(this)
                    .load(image)
                    .signature(myKey)
                    .into(imageView);
        } catch (Exception | OutOfMemoryError ignore) {

        }
    }

    @Override
    public void timerFinished() {
        // Finishing a phase uses the same logic as the stop button: prepare moves on to work, and
        // work returns to edit mode.
        stopTimer();
    }

    @Override
    public void timerTick(long millisUntilFinished) {
        // Each tick in the last three seconds plays the prepare sound. Example: ticks at 3000,
        // 2000 and 1000 ms give three cues.
        if (millisUntilFinished <= 3000L && millisUntilFinished > 0L) {
            loadAudio("prepare.ogg");
            timerController.startMediaPlayer();
        } else if (millisUntilFinished == 0L) {
            // At 0 ms, the end of work plays the end sound, and the end of prepare plays the start
            // sound.
            if (trainingState == TrainingState.WORK) {
                loadAudio("timer_end_sound.ogg");
            } else {
                loadAudio("start.ogg");
            }
            timerController.startMediaPlayer();
        }
    }

    /**
     * Opens the file from the assets' audio folder and hands it to TimerController. If the file
     * cannot be opened, nothing is loaded.
     */
    private void loadAudio(String sound) {
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("audio/" + sound);
            timerController.loadAudio(descriptor);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void mediaPlayerCompleted() {

    }

    /**
     * Shows the AMRAP description in a dialog whose single neutral OK button only dismisses it.
     */
    private void showInfo() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.infoText));
        alertDialog.setMessage(getString(R.string.amrapTimerDescText));
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onBackPressed(){
        // Set before anything else, because showAd or finish leads to onPause, which reads this
        // flag.
        onBackClicked = true;
        if (TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        super.onDestroy();
        // The notification, countdown and media player are stopped with the activity, so none
        // outlive the screen. The banner ad view is then destroyed.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
        System.gc();
        Runtime.getRuntime().gc();
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is visible again, so the running-timer notification posted in onPause is
        // removed.
        timerController.removeNotification();
        TimerAdsManager.inApp = true;
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        // A native ad is requested only while no countdown runs and not on the first resume after
        // a native click, since onNativeClicked already requested one.
        if (TimerAdsManager.getInstance() != null && !nativeClicked && !timerController.isTimerRunning()) {
            TimerAdsManager.getInstance().getNativeAd();
        } else if (nativeClicked) {
            nativeClicked = false;
        }
        if (bannerHolder == null) {
            bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * An interstitial covers the screen and onInterstitialClose finishes the activity, so the
     * notification, countdown and sound are stopped now.
     */
    @Override
    public void onInterstitialShow(String adType) {
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }

    @Override
    public void onInterstitialLoaded(String adType) {

    }

    @Override
    public void onInterstitialClose(String adType) {
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String adId, boolean videoAd) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Shows a non-null ad in the small native layout and hides the banner in its place.
        // Headline, body and button text are cut to 30, 90 and 15 characters. With no ad, the
        // native holder is made invisible but keeps its space.
        if (unifiedNativeAd != null && nativeHolder != null) {
            nativeLoaded = true;
            bannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_small, null);
            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.contentad_headline));
            unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.contentad_image));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.contentad_body));
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.contentad_call_to_action));
            ((TextView) unifiedNativeAdView.getHeadlineView()).setText(reformatText(unifiedNativeAd.getHeadline(), 30));
            ((TextView) unifiedNativeAdView.getBodyView()).setText(reformatText(unifiedNativeAd.getBody(), 90));
            ((TextView) unifiedNativeAdView.getCallToActionView()).setText(reformatText(unifiedNativeAd.getCallToAction(), 15));
            // The ad is attached only after all its asset views are set and filled.
            unifiedNativeAdView.setNativeAd(unifiedNativeAd);
            nativeHolder.removeAllViews();
            nativeHolder.setVisibility(View.VISIBLE);
            nativeHolder.addView(unifiedNativeAdView);
        } else {
            if (nativeHolder != null) {
                nativeHolder.setVisibility(View.INVISIBLE);
            }
        }
    }

    private CharSequence reformatText(CharSequence teaser, int x) {
        if (teaser != null) {
            // Text longer than x keeps its first x characters plus "...". Example: 40 characters
            // with x = 30 gives 33 characters, while exactly 30 stays unchanged. Null gives an
            // empty string.
            return teaser.length() > x ? teaser.subSequence(0, x) + "..." : teaser;
        }
        return "";
    }

    @Override
    public void onNativeClicked() {
        // Requests the next native ad now and marks the click, so the following onResume does not
        // request another.
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onBannerClicked() {
        // The clicked banner is destroyed and replaced with a fresh one from the manager. Nothing
        // happens if the holder is empty.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // A loaded native ad keeps the banner hidden even after the banner finishes loading.
        if (bannerHolder != null && !nativeLoaded) {
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        // A failed banner collapses its holder, so the space is freed.
        if (bannerHolder != null) {
            bannerHolder.setVisibility(View.GONE);
        }
    }
}
