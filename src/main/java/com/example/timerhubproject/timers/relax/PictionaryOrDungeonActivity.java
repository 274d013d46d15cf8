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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.CountDownTimer;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.example.timerhubproject.timers.helpers.GameState;
import com.example.timerhubproject.timers.helpers.SharedPrefTimer;
import com.example.timerhubproject.timers.helpers.TimerController;
import com.example.timerhubproject.timers.helpers.TimerState;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Pictionary/Dungeon timer view - lets user view and update that timer settings.
 * Use TimerController to control state of the timer.
 */
public class PictionaryOrDungeonActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener, TimerAdsManager.AdManagerListener {

    //Shared pref
    SharedPrefTimer sharedPrefTimer;

    //Timer controller
    TimerController timerController;
    /**
     * timerState tracks the play button (STOP, PLAY, PAUSE), and gameState tracks the phase of a
     * run.
     */
    TimerState timerState;
    GameState gameState;

    //Timer values holder
    int minuteValues, secondValues, prepareValue, dialogViewID;

    //List that holds values
    ArrayList<String> listOfMinutes, listOfSeconds;

    //Layouts and views
    ToggleButton toggleAudioBtn;
    TextView timerTitle, playModeTV, minutesTextView, secondsTextView, prepareTextView;
    CardView minutesCardView, secondsCardView, prepareCardView;
    ImageView stopTimerBtn, playPauseResumeBtn, descBtn, saveBtn;
    ConstraintLayout prepareHolder, timeHolder;

    //Banner ad
    RelativeLayout bannerHolder;

    //Native
    RelativeLayout nativeHolder;

    //Pictionary or dungeon mode, native ad state
    boolean pictionaryOrDungeonFlag, nativeLoaded, nativeClicked;

    //We've pressed back (exit button)
    boolean onBackClicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_pictionary_or_dungeon);

        //Load shared pref
        sharedPrefTimer = new SharedPrefTimer(this);
        // When the extra is absent, the screen defaults to Pictionary.
        pictionaryOrDungeonFlag = getIntent().getBooleanExtra(getString(R.string.pictionaryOrDungeonKey), true); //True -> Pictionary / False -> Dungeon

        // Init ads manager
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }

        //Set state of our timer
        timerState = TimerState.STOP;
        gameState = GameState.PREPARE;

        //Load layout
        initLayouts();
        setOnClicks();

        // Set timer data
        setTimerData();

        //Init timer
        timerController = new TimerController(this, minutesTextView, secondsTextView);
        timerController.setTimerControllerListener(this);
        timerController.setTimerName(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));
        timerController.setActivityToOpen(PictionaryOrDungeonActivity.class);
        timerController.setAudioToggleBtn(toggleAudioBtn);
        timerController.setAudioToggleState(
                pictionaryOrDungeonFlag
                        ? sharedPrefTimer.getBoolean(getString(R.string.pictionarySoundKey), true)
                        : sharedPrefTimer.getBoolean(getString(R.string.dungeonSoundKey), true)
        );

        // timeHolder must be found before the countdown below uses it in onFinish.
        timeHolder =  findViewById(R.id.timeHolder);

        initBannerAM();

        // Only onFinish matters here: it makes timeHolder visible when this 150 countdown ends.
        new CountDownTimer(150, 20) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                timeHolder.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    /**
     * Init banner ad
     */
    private void initBannerAM() {
        if (null != bannerHolder) {
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            } else {
                bannerHolder = findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();
                if (TimerAdsManager.getInstance() != null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Sets everything we need for timer controller to operate
     */
    private void setTimerData() {
        // Timer name
        timerTitle.setText(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));

        // Minutes
        minuteValues = pictionaryOrDungeonFlag
                ? sharedPrefTimer.getInt(getString(R.string.pictionaryMinuteKey), getResources().getInteger(R.integer.pictionaryStartMinutes))
                : sharedPrefTimer.getInt(getString(R.string.dungeonMinuteKey), getResources().getInteger(R.integer.dungeonStartMinutes));

        // Seconds
        secondValues = pictionaryOrDungeonFlag
                ? sharedPrefTimer.getInt(getString(R.string.pictionarySecondsKey), 0)
                : sharedPrefTimer.getInt(getString(R.string.dungeonSecondsKey), 0);

        // Prepare time
        prepareValue = pictionaryOrDungeonFlag
                ? sharedPrefTimer.getInt(getString(R.string.pictionaryPrepareKey), getResources().getInteger(R.integer.pictionaryPrepareNumber))
                : sharedPrefTimer.getInt(getString(R.string.dungeonPrepareKey), getResources().getInteger(R.integer.dungeonPrepareNumber));

        // Get data for list
        listOfSeconds = getDataForList(R.string.secondText, R.string.secondsText, 1, 60, 1);
        // The minute list starts at 1 for Pictionary and at 5 for Dungeon and runs to 60, so
        // Pictionary has 60 items and Dungeon has 56. The dialog handler converts the chosen
        // position back with the same start value.
        listOfMinutes = getDataForList(R.string.minuteText, R.string.minutesText, pictionaryOrDungeonFlag ? 1 : 5, 60, 1);

        // Set time to view
        setTimeToTV(minutesTextView, minuteValues);
        setTimeToTV(secondsTextView, secondValues);
        setTimeToTV(prepareTextView, prepareValue);
    }

    /**
     * Init UI layouts
     */
    private void initLayouts() {
        //Right from the start set native ad loaded and native ad
        // clicked to be false - we have not loaded a native ad
        nativeLoaded = false;
        nativeClicked = false;

        nativeHolder = findViewById(R.id.native_ad_holder);

        toggleAudioBtn = findViewById(R.id.audioBtn);

        //Title
        timerTitle = findViewById(R.id.timerName);

        //Banner Ad Holder
        bannerHolder = findViewById(R.id.bannerLayout);

        //Prepare holder
        prepareHolder = findViewById(R.id.prepareHolder);

        //Init counter text views
        minutesTextView = findViewById(R.id.minutesTextView);
        secondsTextView = findViewById(R.id.secondsTextView);
        prepareTextView = findViewById(R.id.prepareTextView);

        //Init image views buttons
        playPauseResumeBtn = findViewById(R.id.playPauseResumeBtn);
        stopTimerBtn = findViewById(R.id.stopTimerBtn);
        descBtn = findViewById(R.id.descBtn);
        saveBtn = findViewById(R.id.saveBtn);

        //Card views
        minutesCardView = findViewById(R.id.minutesCardView);
        secondsCardView = findViewById(R.id.secondsCardView);
        prepareCardView = findViewById(R.id.prepareCardView);

        //Play mode state
        playModeTV = findViewById(R.id.playModeStateTV);
    }


    /**
     * Create array list data for spinner
     *
     * @param minuteResString     Minute string
     * @param minutesResString    Minutes string plural
     * @param startPosForItem     Start position for item
     * @param endPosForItem       End position for item (60 minutes/seconds)
     * @param incrementPosForItem Increment by for each item added
     * @return ArrayList - holds data we provided
     */
    private ArrayList<String> getDataForList(int minuteResString, int minutesResString, int startPosForItem, int endPosForItem, int incrementPosForItem) {
        ArrayList<String> listOfData = new ArrayList<>();
        String singularName = getString(minuteResString);
        String pluralName = getString(minutesResString);

        // First item uses the singular name
        listOfData.add(startPosForItem + " " + singularName);

        // The value is incremented before it is compared, so the singular first item is never
        // repeated. Example: start 1, end 60, step 1 gives "1 minute", "2 minutes", … "60
        // minutes". If start is greater than end, only the single first item is returned. The step
        // must be above zero for the loop to end.
        while ((startPosForItem += incrementPosForItem) <= endPosForItem) {
            listOfData.add(startPosForItem + " " + pluralName);
        }

        return listOfData;
    }

    /**
     * Set all on click listeners
     */
    private void setOnClicks() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        playPauseResumeBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        minutesCardView.setOnClickListener(this);
        secondsCardView.setOnClickListener(this);
        prepareCardView.setOnClickListener(this);
    }

    /**
     * On click listener for on click events
     *
     * @param v View we pressed
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                // After saving, the screen is left through the same path as the back button, so an
                // interstitial may show first.
                sharedPrefTimer.savPictionaryOrDungeon(
                        pictionaryOrDungeonFlag,
                        timerController.isAudioToggleCheck(),
                        minuteValues,
                        secondValues,
                        prepareValue
                );
                // Call on back now
                onBackPressed();
                break;
            case R.id.descBtn:
                showInfo();
                break;
            case R.id.stopTimerBtn:
                stopTimer();
                break;
            case R.id.playPauseResumeBtn:
                startNewTimer();
                break;
            case R.id.minutesCardView:
                showAlertDialogList(minutesCardView.getId(), listOfMinutes, getString(R.string.pickTimeText));
                break;
            case R.id.secondsCardView:
                showAlertDialogList(secondsCardView.getId(), listOfSeconds, getString(R.string.pickTimeText));
                break;
            case R.id.prepareCardView:
                showAlertDialogList(prepareCardView.getId(), listOfSeconds, getString(R.string.pickTimeText));
                break;
        }
    }

    /**
     * Start new timer
     */
    private void startNewTimer() {
        // The button cycles STOP → PLAY → PAUSE → PLAY. timerState must be updated together with
        // the controller call in each branch, or the next click takes the wrong branch.
        switch (timerState) {
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseResumeBtn);
                timerState = TimerState.PLAY;
                timerController.resumeTimer();
                break;
            case PLAY:
                loadImage(R.drawable.btn_play, playPauseResumeBtn);
                timerState = TimerState.PAUSE;
                timerController.cancelTimer();
                break;
            case STOP:
                // Hide settings views
                prepareHolder.setVisibility(View.INVISIBLE);
                toggleAudioBtn.setVisibility(View.INVISIBLE);
                saveBtn.setVisibility(View.INVISIBLE);
                descBtn.setVisibility(View.INVISIBLE);

                // Set stop btn visible
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseResumeBtn);

                // Set state
                timerState = TimerState.PLAY;

                // Setup play mode
                gameState = GameState.PREPARE;
                playModeTV.setVisibility(View.VISIBLE);
                playModeTV.setText(getPlatModeText());

                // Set time for timer
                timerController.setTimeMillisLeft(getTimeForSet(0, prepareValue));
                // Resume timer
                timerController.resumeTimer();
                // Click listener on btn's
                minutesCardView.setOnClickListener(null);
                secondsCardView.setOnClickListener(null);
                break;
        }
    }

    /**
     * Get play state text
     *
     * @return State of the game
     */
    private String getPlatModeText() {
        switch (gameState) {
            case PLAY:
                return getString(R.string.playText);
            case REST:
                return getString(R.string.restText);
            default:
                return getString(R.string.prepareText);
        }
    }

    /**
     * Formats time with two digits and sets it to TextView
     *
     * @param textView   - Text view to set time on
     * @param timeToAdd  - Time value to show
     */
    private void setTimeToTV(TextView textView, int timeToAdd) {
        // The value is padded to two digits. Example: 5 shows as "05", and 60 as "60".
        textView.setText(String.format(Locale.getDefault(), "%02d", timeToAdd));
    }

    /**
     * Load image pause/start
     *
     * @param resImage       - Resource of the image to load
     * @param imageViewToSet - Image view we set resImage into
     */
    private void loadImage(int resImage, ImageView imageViewToSet) {
        try {
            // A new Object as the signature makes each load a unique cache key, so Glide does not
            // reuse an earlier result for this view.
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this)
                    .load(resImage)
                    .signature(objectKey)
                    .into(imageViewToSet);
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Stops timer if we click stop timer button
     */
    private void stopTimer() {
        // Set default mode
        gameState = GameState.PREPARE;

        // Set visibility of icons and buttons
        prepareHolder.setVisibility(View.VISIBLE);
        toggleAudioBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        descBtn.setVisibility(View.VISIBLE);

        // Set play mode
        playModeTV.setVisibility(View.INVISIBLE);

        // Hide stop button
        stopTimerBtn.setVisibility(View.GONE);
        loadImage(R.drawable.btn_play, playPauseResumeBtn);

        // Set timer state
        timerState = TimerState.STOP;

        // Cancel timer
        timerController.cancelTimer();

        // Set UI views time to default
        setTimeToTV(minutesTextView, minuteValues);
        setTimeToTV(secondsTextView, secondValues);

        // Click listener on btn's
        minutesCardView.setOnClickListener(this);
        secondsCardView.setOnClickListener(this);
    }

    /**
     * Build dialog with options
     *
     * @param dialogViewID - View id of the view we selected in order to set options to right view
     * @param listOfItems, - List with time values
     * @param title        - Alert dialog title
     */
    private void showAlertDialogList(int dialogViewID, ArrayList<String> listOfItems, String title) {
        this.dialogViewID = dialogViewID;

        //Convert ArrayList to CharSequence Array
        final CharSequence[] items = listOfItems.toArray(new CharSequence[listOfItems.size()]);

        //Build Alert Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                // This reads the field rather than the method parameter. Each call to
                // showAlertDialogList overwrites it, so a click is routed by the card that opened
                // the latest dialog.
                switch (PictionaryOrDungeonActivity.this.dialogViewID) {

                    case R.id.minutesCardView:
                        // Offset position because the list starts at 1 (pictionary) or 5 (dungeon)
                        minuteValues = pictionaryOrDungeonFlag ? position + 1 : position + 5;
                        setTimeToTV(minutesTextView, minuteValues);
                        break;
                    case R.id.secondsCardView:
                        secondValues = position + 1;
                        setTimeToTV(secondsTextView, secondValues);
                        break;
                    case R.id.prepareCardView:
                        // The prepare picker reuses listOfSeconds, so its positions map to 1..60
                        // the same way the seconds picker does.
                        prepareValue = position + 1;
                        setTimeToTV(prepareTextView, prepareValue);
                        break;
                }
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // Show alert
        alertDialog.show();
    }

    /**
     * Show info about timer (Pictionary / Dungeon)
     */
    private void showInfo() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.infoText));
        alertDialog.setMessage(pictionaryOrDungeonFlag ? getString(R.string.pictionaryTimerDescText) : getString(R.string.dungeonTimerDescText));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Timer finished callback
     */
    @Override
    public void timerFinished() {
        // Phases run PREPARE → PLAY → stopped. When the prepare countdown ends, the chosen minutes
        // and seconds are loaded and the timer runs again. When the play countdown ends,
        // everything resets through stopTimer.
        if (gameState == GameState.PLAY) {
            stopTimer();
        } else {
            gameState = GameState.PLAY;
            playModeTV.setText(getPlatModeText());
            timerController.setTimeMillisLeft(getTimeForSet(minuteValues, secondValues));
            timerController.resumeTimer();
        }
    }

    /**
     * Timer tick callback
     *
     * @param timeLeft - Time left on clock
     */
    @Override
    public void timerTick(long timeLeft) {
        // During the last three seconds of each phase, the prepare sound is loaded and played on
        // every tick. At zero, the end sound plays if the phase is PLAY, and the start sound plays
        // otherwise.
        if (timeLeft <= 3000 && timeLeft > 0) {
            loadAudio("prepare.ogg");
            timerController.startMediaPlayer();
        } else if (timeLeft == 0) {
            if (gameState == GameState.PLAY) {
                loadAudio("timer_end_sound.ogg");
            } else {
                loadAudio("start.ogg");
            }
            timerController.startMediaPlayer();
        }
    }

    /**
     * Media player ended playing audio
     */
    @Override
    public void mediaPlayerCompleted() {
    }

    /**
     * Get time for set
     *
     * @return time in millis for timer
     */
    private long getTimeForSet(int minuteValues, int secondValues) {
        // Adds one extra second to the chosen time, and the math is done in long. Example: 2
        // minutes 30 seconds gives 120000 + 30000 + 1000 = 151000 ms.
        return ((minuteValues * 60000L) + (secondValues * 1000L)) + 1000L;
    }

    private void loadAudio(String nameOfAudio) {
        try {
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("audio/" + nameOfAudio);
            timerController.loadAudio(assetFileDescriptor);

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerAdsManager.inApp = false;

        // A notification is posted only for a running timer that is being backgrounded. Leaving
        // through back sets onBackClicked first, so no notification is posted then.
        if (timerState == TimerState.PLAY && !onBackClicked) {
            timerController.showNotification();
        }

    }

    @Override
    public void onBackPressed() {
        // We've pressed back button i.e. Exit
        onBackClicked = true;

        // If an ad is shown, finish is delayed until onInterstitialClose. finish is called right
        // away when there is no manager or showAd returns false.
        if (TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }

        super.onDestroy();

        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();

        System.gc();
        Runtime.getRuntime().gc();

        if (null != bannerHolder) {
            if (bannerHolder.getChildCount() > 0) {
                // The first child is assumed to be the AdView added from getBanner, and destroy
                // releases that ad.
                AdView av = (AdView) bannerHolder.getChildAt(0);
                av.destroy();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once the screen is visible again, the notification posted in onPause is removed.
        timerController.removeNotification();
        TimerAdsManager.inApp = true;

        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }

        //If the native ad was not clicked and
        // timer is not running request native ad
        if (TimerAdsManager.getInstance() != null && !nativeClicked && !timerController.isTimerRunning()) {
            TimerAdsManager.getInstance().getNativeAd();
        } else if (nativeClicked) {
            nativeClicked = false;
        }

        if (null == bannerHolder) {
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }


    @Override
    public void onInterstitialLoaded(String ID) {

    }

    @Override
    public void onInterstitialClose(String ID) {

        // This completes the exit begun in onBackPressed after the interstitial closes.
        finish();

    }

    @Override
    public void onInterstitialShow(String origin) {
        // The timer, its sound and its notification are stopped while the interstitial covers the
        // screen.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }

    @Override
    public void onRewardedVideoEnds(String originLabel, boolean userEarnedReward) {

    }

    @Override
    public void onNativeClicked() {

        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().getNativeAd();
            // This flag makes the next onResume skip its native ad request, since a request was
            // just made here.
            nativeClicked = true;
        }

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

        if (unifiedNativeAd != null && nativeHolder != null) {

            // nativeLoaded keeps onBannerLoaded from showing the banner again once a native ad
            // occupies the screen.
            nativeLoaded = true;
            //Hide banner here
            bannerHolder.setVisibility(View.GONE);


            // The view is inflated without a parent and added to nativeHolder below.
            // native_ad_small must contain every contentad_* id used here.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_ad_small, null);

            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            final MediaView mediaView = adView.findViewById(R.id.contentad_image);
            adView.setMediaView(mediaView);
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));


            ((TextView) adView.getHeadlineView())
                    .setText(
                            reformatText(unifiedNativeAd.getHeadline(),
                                    30));
            ((TextView) adView.getBodyView())
                    .setText(
                            reformatText(unifiedNativeAd.getBody(),
                                    90));
            ((TextView) adView.getCallToActionView())
                    .setText(
                            reformatText(unifiedNativeAd.getCallToAction(),
                                    15));

            // The native ad is attached after its headline, media, body and call-to-action views
            // are registered and filled.
            adView.setNativeAd(unifiedNativeAd);

            nativeHolder.removeAllViews();
            nativeHolder.setVisibility(View.VISIBLE);
            nativeHolder.addView(adView);
        } else {
            if (nativeHolder != null) {
                nativeHolder.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Text longer than the limit is cut and "..." is appended, so the result can be length + 3
     * characters. Example: "abcdef" with a limit of 3 becomes "abc...". Null becomes an empty
     * string.
     */
    private CharSequence reformatText(CharSequence text, int length) {

        if (text != null) {
            if (text.length() > length) {
                text = text.subSequence(0, length) + "...";
            }
        } else {
            text = "";
        }

        return text;
    }

    @Override
    public void onBannerClicked() {
        if (null != bannerHolder) {
            if (bannerHolder.getChildCount() > 0) {
                AdView av = (AdView) bannerHolder.getChildAt(0);
                // A clicked banner is destroyed and replaced with a new one from the manager.
                av.destroy();
                bannerHolder.removeAllViews();

                if (TimerAdsManager.getInstance() != null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {

        if (bannerHolder != null && !nativeLoaded) {
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {

        if (bannerHolder != null) {
            bannerHolder.setVisibility(View.GONE);
        }
    }
}
