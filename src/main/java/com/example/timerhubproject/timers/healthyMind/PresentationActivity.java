/*
 * The play button drives startNewTimer through STOP, PLAY and PAUSE. The TimerController counts
 * totalTime down and calls timerTick and timerFinished. timerTick turns the time left into a 0 to
 * 1 progress for PresentationSplitView and sounds once per border crossed. timerFinished marks the
 * end and sets STOP without leaving play mode. Phase buttons open showPhaseDialog, which shares
 * pickedColorPos and colorCheckView with updateColorPicked, called by the colour adapter. Colours,
 * borders, talk length and the show-time switch are read from SharedPrefTimer at start and written
 * back only by the save button.
 */
package com.example.timerhubproject.timers.healthyMind;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.adapter.CircleColorPickerAdapter;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.customView.DifferentColorCheckView;
import com.example.timerhubproject.customView.PresentationSplitView;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.example.timerhubproject.timers.helpers.PlusMinusController;
import com.example.timerhubproject.timers.helpers.SharedPrefTimer;
import com.example.timerhubproject.timers.helpers.TimerController;
import com.example.timerhubproject.timers.helpers.TimerState;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Presentation timer. The talk's time is split into four coloured phases; each phase's colour and
 * end are picked in dialog_presentation_timer. Play fills the split view from the bottom as time
 * passes, sounds when a border is passed and, at the end, gives every band the last phase's colour.
 */
public class PresentationActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener, TimerAdsManager.AdManagerListener {

    RelativeLayout bannerHolder;
    TextView timerTitle;
    TextView playMinutesTV;
    TextView playSecondsTV;
    TextView workMinTV;
    TextView workSecTV;
    ConstraintLayout editModeHolder;
    ConstraintLayout playModeHolder;
    /**
     * Holds the four phase colours and the three inner borders as fractions; this activity reads
     * and writes them through its getters and setters, and the save button stores them.
     */
    PresentationSplitView splitView;
    SwitchMaterial showTimeSwitch;
    /**
     * The check view of the dialog opened last; null until the first phase dialog opens, which
     * updateColorPicked checks for.
     */
    DifferentColorCheckView colorCheckView;
    ImageView playPauseBtn;
    ImageView stopTimerBtn;
    ImageView descBtn;
    ImageView saveBtn;
    ImageView presentationMinIncrementIV;
    ImageView presentationSecIncrementIV;
    ImageView presentationMinDecrementIV;
    ImageView presentationSecDecrementIV;

    SharedPrefTimer sharedPrefTimer;
    TimerState timerState;
    /**
     * Gets the talk's minutes and seconds and the four plus and minus buttons; its values are read
     * at play and at save.
     */
    PlusMinusController presentationPlusMinusController;
    TimerController timerController;
    boolean onBackClicked = false;
    /**
     * Talk length in milliseconds, set when play starts a new run; timerTick divides by it.
     */
    long totalTime;
    /**
     * Borders crossed in the current run, from 0 to 3; it selects the border that timerTick checks
     * next.
     */
    int phasePassed;
    /**
     * Colour index chosen in the open dialog; it reaches the split view only when update is
     * tapped.
     */
    int pickedColorPos;

    /**
     * initViews must run before the controllers and the split view are used, since they all take
     * views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_presentation);
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        // Every screen starts in STOP, so the first play press takes the new-run path.
        timerState = TimerState.STOP;
        sharedPrefTimer = new SharedPrefTimer(this);
        initViews();
        setClickListeners();
        timerTitle.setText(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));

        // The controller gets the play-mode minutes and seconds views; this activity only sets
        // their visibility, from the switch.
        timerController = new TimerController(this, playMinutesTV, playSecondsTV);
        timerController.setTimerControllerListener(this);
        // The notification name is the fixed presentation text, while the title view shows the
        // name from the intent.
        timerController.setTimerName(getString(R.string.presentationText));
        timerController.setActivityToOpen(PresentationActivity.class);
        timerController.setAudioToggleBtn((ToggleButton) findViewById(R.id.audioBtn));
        timerController.setAudioToggleState(sharedPrefTimer.getBoolean(getString(R.string.presentationSoundKey), true));

        // Minutes and seconds come from saved preferences, falling back to the integer resources.
        presentationPlusMinusController = new PlusMinusController(this,
                sharedPrefTimer.getInt(getString(R.string.presentationMinuteKey), getResources().getInteger(R.integer.presentation_minute_start_timer)),
                sharedPrefTimer.getInt(getString(R.string.presentationSecondsKey), getResources().getInteger(R.integer.presentation_second_start_timer)));
        presentationPlusMinusController.setTextViews(workMinTV, workSecTV);
        presentationPlusMinusController.setImageViews(presentationMinIncrementIV, presentationSecIncrementIV, presentationMinDecrementIV, presentationSecDecrementIV);

        // Saved colours and borders override the split view's own defaults.
        splitView.setColorPosition(1, sharedPrefTimer.getInt(getString(R.string.presentationColor_0_Key), splitView.getPosColor_1()));
        splitView.setColorPosition(2, sharedPrefTimer.getInt(getString(R.string.presentationColor_1_Key), splitView.getPosColor_2()));
        splitView.setColorPosition(3, sharedPrefTimer.getInt(getString(R.string.presentationColor_2_Key), splitView.getPosColor_3()));
        splitView.setColorPosition(4, sharedPrefTimer.getInt(getString(R.string.presentationColor_3_Key), splitView.getPosColor_4()));
        // The border index is one above the phase it ends: border 2 takes getBorderPercent_1, the
        // end of phase 1, and showPhaseDialog keeps the same pairing.
        splitView.setBorder(2, sharedPrefTimer.getFloat(getString(R.string.presentationPhase_1_Key), splitView.getBorderPercent_1()));
        splitView.setBorder(3, sharedPrefTimer.getFloat(getString(R.string.presentationPhase_2_Key), splitView.getBorderPercent_2()));
        splitView.setBorder(4, sharedPrefTimer.getFloat(getString(R.string.presentationPhase_3_Key), splitView.getBorderPercent_3()));
        // The time digits show by default.
        showTimeSwitch.setChecked(sharedPrefTimer.getBoolean(getString(R.string.presentationShowTimeKey), true));
        initBannerAM();
    }

    /**
     * Does nothing when the layout has no banner holder or there is no ad manager.
     */
    private void initBannerAM() {
        if (bannerHolder != null && TimerAdsManager.getInstance() != null) {
            bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    /**
     * Every view field used later is looked up here except colorCheckView, which lives in the
     * phase dialog.
     */
    private void initViews() {
        bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
        timerTitle = (TextView) findViewById(R.id.timerName);
        workMinTV = (TextView) findViewById(R.id.minutesWorkTextView);
        workSecTV = (TextView) findViewById(R.id.secondsWorkTextView);
        playPauseBtn = (ImageView) findViewById(R.id.playPauseResumeBtn);
        stopTimerBtn = (ImageView) findViewById(R.id.stopTimerBtn);
        descBtn = (ImageView) findViewById(R.id.descBtn);
        saveBtn = (ImageView) findViewById(R.id.saveBtn);
        splitView = (PresentationSplitView) findViewById(R.id.presentationSplitView);
        showTimeSwitch = (SwitchMaterial) findViewById(R.id.showTimeSwitch);
        playMinutesTV = (TextView) findViewById(R.id.minutesTextView);
        playSecondsTV = (TextView) findViewById(R.id.secondsTextView);
        editModeHolder = (ConstraintLayout) findViewById(R.id.editModeHolder);
        playModeHolder = (ConstraintLayout) findViewById(R.id.playModeHolder);
        presentationMinIncrementIV = (ImageView) findViewById(R.id.incrementMinWorkBtn);
        presentationSecIncrementIV = (ImageView) findViewById(R.id.incrementSecWorkBtn);
        presentationMinDecrementIV = (ImageView) findViewById(R.id.decrementMinWorkBtn);
        presentationSecDecrementIV = (ImageView) findViewById(R.id.decrementSecWorkBtn);
    }

    private void setClickListeners() {
        playPauseBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // The four phase buttons share onClick, which maps each id to phase 1 to 4.
        for (int id : new int[]{R.id.phase1Btn, R.id.phase2Btn, R.id.phase3Btn, R.id.phase4Btn}) {
            findViewById(id).setOnClickListener(this);
        }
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
                // Stores sound, show-time, minutes, seconds, all four colours and three borders
                // together, then leaves as back does; edits that are not saved are not stored.
                sharedPrefTimer.savePresentation(timerController.isAudioToggleCheck(), showTimeSwitch.isChecked(),
                        presentationPlusMinusController.getMinutesValue(), presentationPlusMinusController.getSecondsValue(),
                        splitView.getPosColor_1(), splitView.getPosColor_2(), splitView.getPosColor_3(), splitView.getPosColor_4(),
                        splitView.getBorderPercent_1(), splitView.getBorderPercent_2(), splitView.getBorderPercent_3());
                onBackPressed();
                break;
            case R.id.stopTimerBtn:
                stopTimer();
                break;
            case R.id.phase1Btn:
                showPhaseDialog(1);
                break;
            case R.id.phase2Btn:
                showPhaseDialog(2);
                break;
            case R.id.phase3Btn:
                showPhaseDialog(3);
                break;
            case R.id.phase4Btn:
                showPhaseDialog(4);
                break;
        }
    }

    /**
     * Colour index of phase 1 to 4; any other value falls through to phase 4's colour.
     */
    private int getPhaseColorPos(int phase) {
        switch (phase) {
            case 1:
                return splitView.getPosColor_1();
            case 2:
                return splitView.getPosColor_2();
            case 3:
                return splitView.getPosColor_3();
            default:
                return splitView.getPosColor_4();
        }
    }

    /** Where phase 1 to 4 ends, as a fraction of the talk; the last one ends with it. */
    private float getPhaseEnd(int phase) {
        // Phase 0 returns 0 and phase 4 or above returns 1, so the clamp in showPhaseDialog has
        // bounds for the first and the last phase.
        switch (phase) {
            case 0:
                return 0f;
            case 1:
                return splitView.getBorderPercent_1();
            case 2:
                return splitView.getBorderPercent_2();
            case 3:
                return splitView.getBorderPercent_3();
            default:
                return 1f;
        }
    }

    /**
     * Picks a phase's colour and, for phases 1 to 3, where it ends (between its neighbours'
     * ends). Update applies both; close discards them.
     */
    private void showPhaseDialog(final int phase) {
        final Dialog dialogPhase = new Dialog(this, R.style.CustomDialog);
        dialogPhase.setContentView(R.layout.dialog_presentation_timer);
        // Starts from the phase's current colour, so update without a new pick keeps it.
        pickedColorPos = getPhaseColorPos(phase);
        colorCheckView = dialogPhase.findViewById(R.id.colorCheckView);
        // Called before the adapter exists, to show the current colour in the check view of this
        // new dialog.
        updateColorPicked(pickedColorPos);
        RecyclerView colorRV = dialogPhase.findViewById(R.id.colorRV);
        // Four swatches to a row, as in the interval timer's colour dialog.
        colorRV.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets the current colour index and reports each pick through
        // updateColorPicked.
        colorRV.setAdapter(new CircleColorPickerAdapter(this, pickedColorPos));
        final SeekBar borderSeekBar = dialogPhase.findViewById(R.id.borderSeekBar);
        // The seekbar works in percent: a border of 0.35 shows as 35.
        borderSeekBar.setProgress(Math.round(getPhaseEnd(phase) * 100f));
        // Phase 4 hides the border controls, since it always ends at 1.
        dialogPhase.findViewById(R.id.bottomHolder).setVisibility(phase < 4 ? View.VISIBLE : View.GONE);
        dialogPhase.findViewById(R.id.closeChangesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPhase.dismiss();
            }
        });
        dialogPhase.findViewById(R.id.updateChangesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here is stored; only the save button writes colours and borders.
                splitView.setColorPosition(phase, pickedColorPos);
                if (phase < 4) {
                    // The end stays at least 1% after the previous phase's end and before the next one's.
                    float end = Math.max(getPhaseEnd(phase - 1) + 0.01f,
                            Math.min(getPhaseEnd(phase + 1) - 0.01f, borderSeekBar.getProgress() / 100f));
                    // With phase 1 ending at 0.30 and phase 3 at 0.70, editing phase 2 with the
                    // bar at 80 gives min(0.69, 0.80) = 0.69, and at 20 gives max(0.31, 0.20) =
                    // 0.31.
                    splitView.setBorder(phase + 1, end);
                }
                // Redraws so the new colour and border show at once.
                splitView.invalidate();
                dialogPhase.dismiss();
            }
        });
        dialogPhase.show();
    }

    /**
     * CircleColorPickerAdapter reports the colour picked in the phase dialog. The check view stands
     * on that colour, in the check colour made to show on it.
     */
    public void updateColorPicked(int position) {
        // Kept for the update button, which reads it when tapped.
        pickedColorPos = position;
        if (colorCheckView != null) {
            // position indexes the presentation_color array for the background.
            colorCheckView.setBackgroundColor(getResources().getIntArray(R.array.presentation_color)[position]);
            colorCheckView.updatePosition(position);
        }
    }

    /**
     * The play button cycles through states: PLAY pauses, STOP starts a new run, PAUSE resumes.
     */
    private void startNewTimer() {
        switch (timerState) {
            case PLAY:
                // Pause only cancels the controller; the PAUSE case resumes without setting the
                // time again.
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;
                timerController.cancelTimer();
                break;
            case STOP:
                // A finished run left every band in the last colour.
                splitView.restoreColors();
                // Puts the view in running mode with an empty fill before the first tick.
                splitView.updateRunningMode(true);
                splitView.updateRunningProgressValue(0f);
                splitView.invalidate();
                // No border is counted as crossed yet.
                phasePassed = 0;
                // Hidden digits are INVISIBLE, not GONE, so they keep their space in the layout.
                playMinutesTV.setVisibility(showTimeSwitch.isChecked() ? View.VISIBLE : View.INVISIBLE);
                playSecondsTV.setVisibility(showTimeSwitch.isChecked() ? View.VISIBLE : View.INVISIBLE);
                editModeHolder.setVisibility(View.GONE);
                playModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // 5 minutes and 30 seconds give 330000 ms, so the controller starts from 331000.
                totalTime = 1000L * 60L * presentationPlusMinusController.getMinutesValue()
                        + presentationPlusMinusController.getSecondsValue() * 1000L;
                // One extra second so that the first tick shows the full time.
                timerController.setTimeMillisLeft(totalTime + 1000L);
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
     * Unlike timerFinished, this also turns running mode off and returns to edit mode.
     */
    private void stopTimer() {
        timerController.cancelTimer();
        splitView.restoreColors();
        splitView.updateRunningMode(false);
        splitView.invalidate();
        stopTimerBtn.setVisibility(View.GONE);
        playModeHolder.setVisibility(View.GONE);
        editModeHolder.setVisibility(View.VISIBLE);
        loadImage(R.drawable.btn_play, playPauseBtn);
        timerState = TimerState.STOP;
    }

    /**
     * The fresh ObjectKey signature gives every load a new cache key, so the button image is never
     * served from cache; failures are swallowed so the state change around the call still happens.
     */
    private void loadImage(int image, ImageView imageView) {
        try {
            GlideApp.with(this).load(image).signature(new ObjectKey(new Object())).into(imageView);
        } catch (Exception | OutOfMemoryError ignore) {
        }
    }

    @Override
    public void timerFinished() {
        // The run stays on screen with every band in the last phase's colour until play or stop.
        splitView.allColorEqualLast();
        splitView.updateRunningProgressValue(1f);
        splitView.invalidate();
        // Only the button and timerState change, so the next play press takes the STOP case and
        // starts over from restoreColors.
        loadImage(R.drawable.btn_play, playPauseBtn);
        timerState = TimerState.STOP;
        loadAudio("timer_end_sound.ogg");
        timerController.startMediaPlayer();
    }

    @Override
    public void timerTick(long millisUntilFinished) {
        // With totalTime 60000 and 45000 left, progress is 15000 / 60000 = 0.25; a zero length
        // counts as already full.
        float progress = totalTime > 0 ? Math.min(1f, (float) (totalTime - millisUntilFinished) / totalTime) : 1f;
        splitView.updateRunningProgressValue(progress);
        splitView.invalidate();
        // A sound marks each border passed.
        if (phasePassed < 3 && progress >= getPhaseEnd(phasePassed + 1)) {
            // At most one border is counted per tick; if progress jumps past two, the second
            // sounds on the next tick. Phase 4's end is never checked here, since phasePassed
            // stops at 3.
            phasePassed++;
            loadAudio("start.ogg");
            timerController.startMediaPlayer();
        }
    }

    /**
     * A missing asset is ignored before the controller is called.
     */
    private void loadAudio(String sound) {
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("audio/" + sound);
            timerController.loadAudio(descriptor);
        } catch (Exception ignore) {
        }
    }

    /**
     * No action is needed when a sound ends.
     */
    @Override
    public void mediaPlayerCompleted() {
    }

    private void showInfo() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.infoText));
        alertDialog.setMessage(getString(R.string.presentationTimerDescText));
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
        // Set before the ad shows so the onPause it causes posts no notification.
        onBackClicked = true;
        // When an interstitial is shown, onInterstitialClose finishes the activity instead.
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
        // Returning to the screen clears any notification posted in onPause.
        timerController.removeNotification();
        TimerAdsManager.inApp = true;
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // Failures clearing Glide's memory are ignored so the rest of teardown runs.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        super.onDestroy();
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
        // The first child is the banner from initBannerAM, destroyed as an AdView.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
        }
    }

    /**
     * An interstitial stops the countdown, notification and sound; onInterstitialClose then
     * finishes the activity.
     */
    @Override
    public void onInterstitialShow(String adType) {
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }

    /**
     * Closing the interstitial, whether back or save brought it up, ends the activity.
     */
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
     * A clicked banner is destroyed and swapped for a fresh one.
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
