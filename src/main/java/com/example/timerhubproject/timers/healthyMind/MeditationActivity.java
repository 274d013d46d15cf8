/*
 * Runs a two-phase meditation timer: a preparation countdown and then a meditation countdown, each
 * set with plus/minus controls and saved to shared preferences. onCreate builds the views, a
 * TimerController (given the meditation-mode minute and second text views and the audio toggle)
 * and two PlusMinusControllers. Button clicks move timerState between STOP, PLAY and PAUSE, while
 * trainingState tracks PREPARE, WORK or REST and chooses which durations and label apply. When the
 * prepare phase ends, the meditation phase starts either directly or, with audio on, after the
 * bell completes, and the picked melody then loops. A separate MediaPlayer plays a ten-second
 * preview of a picked melody, and ad callbacks manage a banner and close the activity after an
 * interstitial.
 */
package com.example.timerhubproject.timers.healthyMind;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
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
import com.example.timerhubproject.helpers.CountDownTimer;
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
 * Listens for its own button clicks, for TimerController events and for ad manager events, so its
 * fields are the state all three callback groups share.
 */
public class MeditationActivity extends AppCompatActivity implements TimerController.TimerControllerListener, View.OnClickListener, TimerAdsManager.AdManagerListener {

    RelativeLayout bannerHolder;

    SharedPrefTimer sharedPrefTimer;

    TextView timerTitle;

    TextView prepareMinTV, prepareSecTV, meditationMinTV, meditationSecTV;
    TextView meditationMinutesTV, meditationSecondsTV;
    TextView meditationModeTV;
    TextView melodiesTextView;

    ConstraintLayout editModeHolder;
    ConstraintLayout meditationModeHolder;
    ConstraintLayout headerHolder;

    ImageView prepareMinIncrementIV, prepareSecIncrementIV, prepareMinDecrementIV, prepareSecDecrementIV;
    ImageView meditationMinIncrementIV, meditationSecIncrementIV, meditationMinDecrementIV, meditationSecDecrementIV;
    ImageView playPauseBtn, stopTimerBtn;

    ImageView descBtn, saveBtn;

    /**
     * Ends the melody preview after ten seconds; null whenever no preview is running.
     */
    CountDownTimer meditationCountDownTimer;
    /**
     * Used only for the melody preview, apart from the TimerController's player; it is released
     * and set to null after each preview.
     */
    MediaPlayer mediaPlayerMeditation;
    PlusMinusController preparePlusMinusController, meditationPlusMinusController;
    /**
     * Index 4 of this array is the label shown during the meditation phase.
     */
    String[] healthyTimersArray;
    String[] listOfMelodies;
    CardView melodiesCardView;

    TimerController timerController;

    TimerState timerState;
    TrainingState trainingState;

    String timerName;

    /**
     * Parallel to listOfMelodies: the name at index i is the asset file for the melody shown at
     * index i.
     */
    ArrayList<String> assetMelodies;

    /**
     * Index into both listOfMelodies and assetMelodies, loaded from preferences with a default of
     * 0.
     */
    int melodiesPicked;

    /**
     * Set once leaving starts, so onPause does not post a running-timer notification while the
     * activity is going away.
     */
    boolean onBackClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_meditation);
        // The constructed manager is not kept here; the code reaches it afterwards through
        // getInstance, which is still checked for null.
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }

        // The screen opens in edit mode with no phase running; the first play click moves to
        // PREPARE.
        timerState = TimerState.STOP;
        trainingState = TrainingState.REST;

        sharedPrefTimer = new SharedPrefTimer(this);

        initViews();
        setValues();
        setClickListeners();

        healthyTimersArray = getResources().getStringArray(R.array.healthy_timers_array);

        // The countdown shown during a run goes to these two text views, not to the edit-mode
        // ones.
        timerController = new TimerController(this, meditationMinutesTV, meditationSecondsTV);
        timerController.setTimerControllerListener(this);
        timerController.setTimerName(timerName);
        timerController.setActivityToOpen(MeditationActivity.class);
        timerController.setAudioToggleBtn((ToggleButton) findViewById(R.id.audioBtn));
        // Audio is on by default when no saved value exists.
        timerController.setAudioToggleState(sharedPrefTimer.getBoolean(getString(R.string.meditationSoundKey), true));

        // Each duration comes from saved preferences and falls back to an integer resource when
        // nothing was saved.
        preparePlusMinusController = new PlusMinusController(this, sharedPrefTimer.getInt(getString(R.string.meditationPrepareMinuteKey), getResources().getInteger(R.integer.meditation_prepare_minute_start_timer)), sharedPrefTimer.getInt(getString(R.string.meditationPrepareSecondsKey), getResources().getInteger(R.integer.meditation_prepare_second_start_timer)));
        preparePlusMinusController.setTextViews(prepareMinTV, prepareSecTV);
        preparePlusMinusController.setImageViews(prepareMinIncrementIV, prepareSecIncrementIV, prepareMinDecrementIV, prepareSecDecrementIV);

        meditationPlusMinusController = new PlusMinusController(this, sharedPrefTimer.getInt(getString(R.string.meditationMinuteKey), getResources().getInteger(R.integer.meditation_minute_start_timer)), sharedPrefTimer.getInt(getString(R.string.meditationSecondsKey), getResources().getInteger(R.integer.meditation_second_start_timer)));
        meditationPlusMinusController.setMinMinValue(5);
        meditationPlusMinusController.setTextViews(meditationMinTV, meditationSecTV);
        meditationPlusMinusController.setImageViews(meditationMinIncrementIV, meditationSecIncrementIV, meditationMinDecrementIV, meditationSecDecrementIV);
        // Must run after initViews, because it does nothing while bannerHolder is null.
        initBannerAM();
    }

    /**
     * Adds the ad manager's banner to the holder; when bannerHolder is null the method does
     * nothing at all.
     */
    private void initBannerAM() {
        if (bannerHolder!= null) {
            if (TimerAdsManager.getInstance()!= null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            } else {

                bannerHolder = findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();

                if (TimerAdsManager.getInstance()!= null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void initViews() {
        prepareMinIncrementIV = findViewById(R.id.incrementMinPrepareBtn);
        prepareSecIncrementIV = findViewById(R.id.incrementSecPrepareBtn);
        prepareMinDecrementIV = findViewById(R.id.decrementMinPrepareBtn);
        prepareSecDecrementIV = findViewById(R.id.decrementSecPrepareBtn);
        meditationMinIncrementIV = findViewById(R.id.incrementMinMeditationBtn);
        meditationSecIncrementIV = findViewById(R.id.incrementSecMeditationBtn);
        meditationMinDecrementIV = findViewById(R.id.decrementMinMeditationBtn);
        meditationSecDecrementIV = findViewById(R.id.decrementSecMeditationBtn);

        prepareMinTV = findViewById(R.id.minutesPrepareTextView);
        prepareSecTV = findViewById(R.id.secondsPrepareTextView);
        meditationMinTV = findViewById(R.id.minutesMeditationTextView);
        meditationSecTV = findViewById(R.id.secondsMeditationTextView);

        timerTitle = findViewById(R.id.timerName);
        bannerHolder = findViewById(R.id.bannerLayout);

        meditationModeTV = findViewById(R.id.meditationModeStateTV);

        editModeHolder = findViewById(R.id.editModeHolder);
        meditationModeHolder = findViewById(R.id.meditationModeHolder);
        headerHolder = findViewById(R.id.headerLayout);

        playPauseBtn = findViewById(R.id.playPauseResumeBtn);
        stopTimerBtn = findViewById(R.id.stopTimerBtn);

        descBtn = findViewById(R.id.descBtn);
        saveBtn = findViewById(R.id.saveBtn);

        meditationMinutesTV = findViewById(R.id.minutesTextView);
        meditationSecondsTV = findViewById(R.id.secondsTextView);

        melodiesCardView = findViewById(R.id.melodiesCardView);
        melodiesTextView = findViewById(R.id.melodiesTextView);
    }

    private void setClickListeners() {
        playPauseBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        melodiesCardView.setOnClickListener(this);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Needs timerTitle and melodiesTextView from initViews and sharedPrefTimer from onCreate, so
     * it must run after both; a saved melody index outside the array throws here.
     */
    private void setValues() {
        timerName = getIntent().getStringExtra(getString(R.string.timerNameIntentExtra));
        timerTitle.setText(timerName);

        melodiesPicked = sharedPrefTimer.getInt(getString(R.string.meditationMelodiePosKey), 0);
        listOfMelodies = getResources().getStringArray(R.array.melodies_meditation);
        melodiesTextView.setText(listOfMelodies[melodiesPicked]);
        assetMelodies = new ArrayList<>();
        // With three melodies this yields meditation_0.ogg, meditation_1.ogg and meditation_2.ogg,
        // matching the list order.
        for (int i = 0; i < listOfMelodies.length; i++) {
            assetMelodies.add("meditation_" + i + ".ogg");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playPauseResumeBtn:
                // Any running melody preview and its ten-second timer stop first, so preview sound
                // does not overlap the timer run.
                stopMeditationMediaPlayer();
                stopMeditationCountDown();
                startNewTimer();
                break;
            case R.id.stopTimerBtn:
                // Resetting to REST before stopping means a later mediaPlayerCompleted call finds
                // no PREPARE phase and does not start meditation.
                trainingState = TrainingState.REST;
                timerController.stopMediaPlayer();
                stopTimer();
                break;
            case R.id.descBtn:
                showInfo();
                break;
            case R.id.saveBtn:
                // Persists the audio toggle, both durations and the melody index, then leaves
                // through onBackPressed, which may show an ad first.
                sharedPrefTimer.saveMeditation(timerController.isAudioToggleCheck(), preparePlusMinusController.getMinutesValue(), preparePlusMinusController.getSecondsValue(), meditationPlusMinusController.getMinutesValue(), meditationPlusMinusController.getSecondsValue(),melodiesPicked);
                onBackPressed();
                break;
            case R.id.melodiesCardView:
                showMelodiesList();
                break;
            default:
                break;
        }
    }

    /**
     * Picking an item updates the index and label, loads the melody into the TimerController for
     * later looping, and plays it on the preview player.
     */
    private void showMelodiesList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pickMelodiesText));
        builder.setItems(listOfMelodies, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                melodiesPicked = which;
                melodiesTextView.setText(listOfMelodies[melodiesPicked]);
                loadAudio(assetMelodies.get(melodiesPicked));
                loadMeditationAndPLayAudio(assetMelodies.get(melodiesPicked));
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Can be called at any time; it does nothing when no preview player exists.
     */
    private void stopMeditationMediaPlayer() {
        if (mediaPlayerMeditation != null) {
            mediaPlayerMeditation.stop();
            mediaPlayerMeditation.release();
            mediaPlayerMeditation = null;
        }
    }

    private void stopMeditationCountDown() {
        if (meditationCountDownTimer != null) {
            meditationCountDownTimer.cancel();
            meditationCountDownTimer = null;
        }
    }

    /**
     * Returns the screen to edit mode and sets STOP, so the next play click starts again from the
     * prepare phase.
     */
    private void stopTimer() {
        stopTimerBtn.setVisibility(View.GONE);
        meditationModeHolder.setVisibility(View.GONE);
        editModeHolder.setVisibility(View.VISIBLE);
        headerHolder.setVisibility(View.VISIBLE);
        loadImage(R.drawable.btn_play, playPauseBtn);
        timerState = TimerState.STOP;
        timerController.cancelTimer();
    }

    /**
     * The play button toggles by state: STOP starts a fresh run from PREPARE, PAUSE resumes
     * without setting a new time, and PLAY pauses by cancelling the controller's timer.
     */
    private void startNewTimer() {
        switch (timerState) {
            case STOP:
                trainingState = TrainingState.PREPARE;
                editModeHolder.setVisibility(View.GONE);
                headerHolder.setVisibility(View.GONE);
                meditationModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // With a prepare setting of 0 min 10 s, getTimeForSet gives 0 + 10000 + 1000 =
                // 11000 ms.
                timerController.setTimeMillisLeft(getTimeForSet());
                timerController.resumeTimer();
                meditationModeTV.setText(getTextState());
                break;
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                timerController.resumeTimer();
                break;
            case PLAY:
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;
                timerController.cancelTimer();
                break;
        }
    }

    /**
     * Only WORK gets the meditation label; PREPARE and REST both fall to the default prepare text.
     */
    private String getTextState() {
        String textState;
        switch (trainingState) {
            case WORK:
                textState = healthyTimersArray[4];
                break;
            default:
                textState = getString(R.string.prepareText);
                break;
        }
        return textState;
    }

    /**
     * A new ObjectKey around a fresh Object gives each load a unique signature, so Glide does not
     * reuse a cached result; any error, including running out of memory, leaves the image
     * unchanged.
     */
    private void loadImage(final int idRes, final ImageView imageView) {
        try {
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this).load(idRes).signature(objectKey).into(imageView);
        } catch (Exception|OutOfMemoryError e) {
        }
    }


    /**
     * Uses the meditation controller in WORK and the prepare controller otherwise, adding one
     * extra second; for example 5 min 30 s gives 300000 + 30000 + 1000 = 331000 ms.
     */
    private long getTimeForSet() {
        long timeMillis;
        int seconds;
        switch (trainingState) {
            case WORK:
                timeMillis = meditationPlusMinusController.getMinutesValue() * 60000L;
                seconds = meditationPlusMinusController.getSecondsValue();
                break;
            default:
                timeMillis = preparePlusMinusController.getMinutesValue() * 60000L;
                seconds = preparePlusMinusController.getSecondsValue();
                break;
        }
        return timeMillis + seconds * 1000L + 1000L;
    }

    @Override
    public void timerTick(long millisUntilFinished) {

    }

    /**
     * In WORK the bell plays and the screen returns to edit mode; otherwise the label updates and,
     * with audio on, meditation waits for the bell to complete, while with audio off only PREPARE
     * starts it directly.
     */
    @Override
    public void timerFinished() {
        if (trainingState == TrainingState.WORK) {
            timerController.stopMediaPlayer();
            loadAudio("temple_bell.ogg");
            timerController.startMediaPlayer();
            stopTimer();
        } else {
            meditationModeTV.setText(getTextState());
            if (timerController.isAudioToggleCheck()) {
                loadAudio("temple_bell.ogg");
                timerController.startMediaPlayer();
                // Registers for completion so mediaPlayerCompleted can start the meditation phase
                // once the bell ends.
                timerController.setMediaPlayerCompleteListener();
            } else if (trainingState == TrainingState.PREPARE) {
                startMeditation();
            }
        }
    }

    @Override
    public void mediaPlayerCompleted() {
        // A pause during the bell keeps the meditation from starting behind it.
        if (trainingState == TrainingState.PREPARE && timerState == TimerState.PLAY) {
            startMeditation();
            // The melody replaces the bell in the controller's player and loops until the player
            // is stopped.
            loadAudio(assetMelodies.get(melodiesPicked));
            timerController.setLoopMediaPlayer(true);
            timerController.startMediaPlayer();
        }
    }

    /**
     * trainingState must be WORK before getTextState and getTimeForSet, so both pick the
     * meditation label and durations.
     */
    private void startMeditation() {
        trainingState = TrainingState.WORK;
        meditationModeTV.setText(getTextState());
        timerController.setTimeMillisLeft(getTimeForSet());
        timerController.resumeTimer();
    }

    /**
     * Files are read from the audio folder of the assets; if opening or loading fails, the error
     * is swallowed and the controller keeps whatever audio it had.
     */
    private void loadAudio(String fileName) {
        try {
            AssetFileDescriptor afd;
            afd = getAssets().openFd("audio/" + fileName);
            timerController.loadAudio(afd);
        } catch (Exception e) {
        }
    }

    /**
     * Stops any earlier preview before starting, so at most one preview player and one preview
     * timer exist; with audio off it only stops them and plays nothing.
     */
    private void loadMeditationAndPLayAudio(String fileName) {
        try {
            AssetFileDescriptor afd;
            afd = getAssets().openFd("audio/" + fileName);
            stopMeditationMediaPlayer();
            stopMeditationCountDown();
            if (timerController.isAudioToggleCheck()) {
                mediaPlayerMeditation = new MediaPlayer();
                mediaPlayerMeditation.setLooping(false);
                mediaPlayerMeditation.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                mediaPlayerMeditation.prepare();
                mediaPlayerMeditation.start();
                // Preview of the picked melody stops after 10 seconds
                meditationCountDownTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The field is cleared first, so a later stopMeditationCountDown does not
                        // cancel a timer that has already finished.
                        meditationCountDownTimer = null;
                        if (mediaPlayerMeditation != null) {
                            stopMeditationMediaPlayer();
                        }
                    }
                }.start();
            }
            // The descriptor is closed once prepare has read the data source.
            afd.close();
        } catch (Exception e) {
        }
    }

    private void showInfo() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.infoText));
        alertDialog.setMessage(getString(R.string.meditationTimerDescText));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * A notification is posted only while the timer runs and the user has not chosen to leave; the
     * preview is stopped in every case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TimerAdsManager.inApp = false;
        if (timerState == TimerState.PLAY && !onBackClicked) {
            timerController.showNotification();
        }
        stopMeditationMediaPlayer();
        stopMeditationCountDown();
    }

    /**
     * When showAd returns true the activity stays open, and onInterstitialClose finishes it later.
     */
    @Override
    public void onBackPressed() {
        onBackClicked = true;
        if (TimerAdsManager.getInstance()!= null && TimerAdsManager.getInstance().showAd(getString(R.string.Ad))) {

        } else {
            finish();
        }
    }

    /**
     * Stops the controller's notification, timer and audio, then destroys the banner; the cast
     * expects the holder's first child to be an AdView.
     */
    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception|OutOfMemoryError e) {
        }
        super.onDestroy();
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
        System.gc();
        Runtime.getRuntime().gc();
        if (bannerHolder != null) {
            if (bannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) bannerHolder.getChildAt(0);
                if (adView != null) {
                    adView.destroy();
                }
            }
        }
    }

    /**
     * Removes the notification posted by onPause and registers this activity with the ad manager
     * again; the banner is rebuilt only when bannerHolder is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        timerController.removeNotification();
        TimerAdsManager.inApp = true;
        Log.v("MEDITATION_TAG", "onResume");
        if (TimerAdsManager.getInstance()!= null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        if (bannerHolder == null) {

            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();

            if (TimerAdsManager.getInstance()!= null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * Timer, audio and notification stop while the interstitial covers the screen.
     */
    @Override
    public void onInterstitialShow(String id) {
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }

    /**
     * An interstitial is shown only on the way out, so closing it ends the activity.
     */
    @Override
    public void onInterstitialClose(String id) {
        finish();
    }

    @Override
    public void onInterstitialLoaded(String id) {

    }

    /**
     * Destroys the clicked banner and puts a fresh one from the ad manager in its place.
     */
    @Override
    public void onBannerClicked() {
        if (bannerHolder != null) {
            if (bannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) bannerHolder.getChildAt(0);
                if (adView != null) {
                    adView.destroy();
                    bannerHolder.removeAllViews();
                    if (TimerAdsManager.getInstance()!= null) {
                        bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                    }
                }
            }
        }
    }

    /**
     * The holder is shown only after a banner loads and hidden again when loading fails.
     */
    @Override
    public void onBannerLoaded() {
        if (bannerHolder != null) {
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder != null) {
            bannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String id, boolean earned) {

    }
}
