/*
 * Runs one kitchen countdown on a screen that switches between an edit panel, where
 * PlusMinusController sets minutes and seconds, and a play panel, where TimerController counts
 * down. onClick moves the play button through STOP, PLAY and PAUSE. TimerController reports back
 * through timerTick, which plays the end sound at zero, and timerFinished, which returns the
 * screen to edit mode through stopTimer. Save stores the sound toggle and the time through
 * SharedPrefTimer and leaves through onBackPressed, which may show an interstitial first; the
 * lifecycle and ad callbacks shut down the controller's notification, countdown and sound.
 */
package com.example.timerhubproject.timers.relax;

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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Kitchen countdown. Edit mode sets minutes and seconds; play counts them down and the end sound
 * plays at zero, after which the screen returns to edit mode.
 */
public class ChefActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener, TimerAdsManager.AdManagerListener {

    RelativeLayout bannerHolder;
    TextView timerTitle;
    TextView playMinutesTV;
    TextView playSecondsTV;
    TextView workMinTV;
    TextView workSecTV;
    ConstraintLayout editModeHolder;
    ConstraintLayout playModeHolder;
    ImageView playPauseBtn;
    ImageView stopTimerBtn;
    ImageView descBtn;
    ImageView saveBtn;
    ImageView chefMinIncrementIV;
    ImageView chefSecIncrementIV;
    ImageView chefMinDecrementIV;
    ImageView chefSecDecrementIV;

    SharedPrefTimer sharedPrefTimer;
    /**
     * Decides what the play button does next; it starts as STOP in onCreate.
     */
    TimerState timerState;
    PlusMinusController chefPlusMinusController;
    /**
     * Owns the countdown, the play-panel text, the sound toggle, the end sound and the
     * notification; every callback below reaches them through it.
     */
    TimerController timerController;
    /**
     * Set only by onBackPressed and never cleared, so once the user leaves by back, onPause no
     * longer shows the notification.
     */
    boolean onBackClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_chef);
        // getInstance can still return null after this, so every use of the ads manager in this
        // class checks it first.
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        timerState = TimerState.STOP;
        sharedPrefTimer = new SharedPrefTimer(this);
        initViews();
        setClickListeners();
        timerTitle.setText(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));

        // The controller writes the remaining time into the play panel's minute and second views.
        timerController = new TimerController(this, playMinutesTV, playSecondsTV);
        // Registering the listener is what lets timerTick and timerFinished below receive the
        // countdown's progress.
        timerController.setTimerControllerListener(this);
        timerController.setTimerName(getString(R.string.chefText));
        timerController.setActivityToOpen(ChefActivity.class);
        timerController.setAudioToggleBtn((ToggleButton) findViewById(R.id.audioBtn));
        // The sound toggle starts from the saved preference and is on when nothing is saved.
        timerController.setAudioToggleState(sharedPrefTimer.getBoolean(getString(R.string.chefSoundKey), true));

        // Minutes and seconds come from saved preferences, falling back to the integer resources.
        chefPlusMinusController = new PlusMinusController(this,
                sharedPrefTimer.getInt(getString(R.string.chefMinuteKey), getResources().getInteger(R.integer.chef_minute_start_timer)),
                sharedPrefTimer.getInt(getString(R.string.chefSecondsKey), getResources().getInteger(R.integer.chef_second_start_timer)));
        // The controller writes the chosen minutes and seconds into these views and changes them
        // through the four plus and minus buttons.
        chefPlusMinusController.setTextViews(workMinTV, workSecTV);
        chefPlusMinusController.setImageViews(chefMinIncrementIV, chefSecIncrementIV, chefMinDecrementIV, chefSecDecrementIV);
        initBannerAM();
    }

    private void initBannerAM() {
        if (bannerHolder != null && TimerAdsManager.getInstance() != null) {
            bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    private void initViews() {
        bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
        timerTitle = (TextView) findViewById(R.id.timerName);
        workMinTV = (TextView) findViewById(R.id.minutesWorkTextView);
        workSecTV = (TextView) findViewById(R.id.secondsWorkTextView);
        playPauseBtn = (ImageView) findViewById(R.id.playPauseResumeBtn);
        stopTimerBtn = (ImageView) findViewById(R.id.stopTimerBtn);
        descBtn = (ImageView) findViewById(R.id.descBtn);
        saveBtn = (ImageView) findViewById(R.id.saveBtn);
        playMinutesTV = (TextView) findViewById(R.id.minutesTextView);
        playSecondsTV = (TextView) findViewById(R.id.secondsTextView);
        editModeHolder = (ConstraintLayout) findViewById(R.id.editModeHolder);
        playModeHolder = (ConstraintLayout) findViewById(R.id.playModeHolder);
        chefMinIncrementIV = (ImageView) findViewById(R.id.incrementMinWorkBtn);
        chefSecIncrementIV = (ImageView) findViewById(R.id.incrementSecWorkBtn);
        chefMinDecrementIV = (ImageView) findViewById(R.id.decrementMinWorkBtn);
        chefSecDecrementIV = (ImageView) findViewById(R.id.decrementSecWorkBtn);
    }

    private void setClickListeners() {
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
                // The toggle's current state is stored together with the edit values, which take
                // effect the next time this screen opens.
                sharedPrefTimer.saveChef(timerController.isAudioToggleCheck(),
                        chefPlusMinusController.getMinutesValue(), chefPlusMinusController.getSecondsValue());
                onBackPressed();
                break;
            case R.id.stopTimerBtn:
                stopTimer();
                break;
        }
    }

    /**
     * The play button cycles through states: PLAY pauses, STOP starts a new run, PAUSE resumes.
     */
    private void startNewTimer() {
        switch (timerState) {
            case PLAY:
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;
                // No time is stored here; the PAUSE branch calls resumeTimer without setting a new
                // time.
                timerController.cancelTimer();
                break;
            case STOP:
                editModeHolder.setVisibility(View.GONE);
                playModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // One extra second so that the first tick shows the full time.
                timerController.setTimeMillisLeft(1000L * 60L * chefPlusMinusController.getMinutesValue()
                        + chefPlusMinusController.getSecondsValue() * 1000L + 1000L);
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
     * The controller's time is not reset here; the next start from STOP sets it again.
     */
    private void stopTimer() {
        timerController.cancelTimer();
        stopTimerBtn.setVisibility(View.GONE);
        playModeHolder.setVisibility(View.GONE);
        editModeHolder.setVisibility(View.VISIBLE);
        loadImage(R.drawable.btn_play, playPauseBtn);
        timerState = TimerState.STOP;
    }

    private void loadImage(int image, ImageView imageView) {
        try {
            // A fresh ObjectKey on every call gives Glide a new cache key, so the drawable is
            // always loaded again; any failure, out-of-memory included, leaves the old image
            // showing.
            GlideApp.with(this).load(image).signature(new ObjectKey(new Object())).into(imageView);
        } catch (Exception | OutOfMemoryError ignore) {
        }
    }

    @Override
    public void timerFinished() {
        // The end of the countdown takes the same path as the stop button.
        stopTimer();
    }

    @Override
    public void timerTick(long millisUntilFinished) {
        // The end sound plays when the countdown reaches zero.
        if (millisUntilFinished == 0L) {
            // The sound is loaded again each time the countdown reaches zero, from the assets
            // folder audio.
            loadAudio("timer_end_sound.ogg");
            timerController.startMediaPlayer();
        }
    }

    private void loadAudio(String sound) {
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("audio/" + sound);
            // If the asset cannot be opened, the exception is ignored and nothing is handed to the
            // controller.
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
        alertDialog.setMessage(getString(R.string.chefTimerDescText));
        // The single button only closes the dialog.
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
        // With no ads manager, or when showAd returns false, the screen finishes at once;
        // otherwise onInterstitialClose finishes it.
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
            // The notification is shown only while the countdown is running, not when it is paused
            // or stopped.
            timerController.showNotification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen removes any notification that onPause showed.
        timerController.removeNotification();
        TimerAdsManager.inApp = true;
        if (TimerAdsManager.getInstance() != null) {
            // The listener is set again on every resume, so ad callbacks come back to this screen.
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing Glide's memory cache is best effort; any failure is ignored.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        super.onDestroy();
        // The notification, the countdown and the sound are all stopped so that none of them
        // outlives the screen.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
        // The banner is the holder's first child, added by initBannerAM, and is destroyed along
        // with the screen.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    public void onInterstitialShow(String adType) {
        // While the interstitial covers the screen, the countdown and its sound are stopped.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }

    @Override
    public void onInterstitialClose(String adType) {
        // In this class the interstitial is only requested from onBackPressed, so closing it ends
        // the screen.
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

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one from the ads manager.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
            bannerHolder.removeAllViews();
            initBannerAM();
        }
    }

    @Override
    public void onBannerLoaded() {
        if (bannerHolder != null) {
            // The holder is shown only once a banner has loaded.
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder != null) {
            // When the banner fails to load, the holder is hidden so it takes no space.
            bannerHolder.setVisibility(View.GONE);
        }
    }
}
