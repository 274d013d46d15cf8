/*
 * Runs a Pomodoro timer screen with two modes: an edit mode where the user picks a round count,
 * work, break and big-break lengths and a task, and a play mode that counts through the phases.
 * getPomodoroData loads the settings from shared preferences keyed by the type extra, falling back
 * to integer resources, and the save button is the only place that writes them back. Play, pause
 * and stop form a small state machine on timerState. moveToNextPhase, called by the next button or
 * by timerFinished, steps workOrBreak and roundNumberProgress through work, break and one final
 * big break. TimerController does the counting, audio and notification, and TimerAdsManager
 * supplies the banner and an interstitial on leaving.
 */
package com.example.timerhubproject.timers.healthyMind;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.example.timerhubproject.timers.helpers.SharedPrefTimer;
import com.example.timerhubproject.timers.helpers.TimerController;
import com.example.timerhubproject.timers.helpers.TimerState;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class PomodoroActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener, TimerAdsManager.AdManagerListener {
    /**
     * Set once the user leaves through back, so that onPause does not post a running-timer
     * notification for a screen that is closing.
     */
    boolean onBackClicked = false;

    RelativeLayout bannerHolder;
    /**
     * Drives startNewTimer: STOP shows the edit views, PLAY counts down, and PAUSE keeps the play
     * views with the countdown cancelled.
     */
    TimerState timerState ;
    SharedPrefTimer sharedPrefTimer;
    Intent mIntent;
    TimerController timerController;

    ConstraintLayout editHolder;
    ConstraintLayout playingHolder;

    ImageView descBtn;
    ImageView saveBtn;
    ImageView playPauseBtn;
    ImageView stopTimerBtn;
    ImageView nextPhaseBtn;
    ToggleButton toggleAudioBtn;

    TextView timerTitle;
    TextView timerRoundNumTV;
    TextView timerMinutesTV;
    TextView timerSecondsTV;
    TextView timerTaskTV;
    TextView playModeStateTV;
    CardView taskPlayModeCardView;

    TextView roundTV;
    TextView workTV;
    TextView breakTV;
    TextView bigBreakTV;

    EditText taskEditText;

    /**
     * Suffix appended to every preference key and resource name, so each type keeps its own saved
     * settings; it defaults to 1 when the intent has no extra.
     */
    int type;
    /**
     * Entries for index 0 to 119 read 1 to 120 minutes, so a picked index plus one is the minute
     * value.
     */
    ArrayList<String> listOfMinutes;
    /**
     * Shared by every picker dialog, so the item callback updates whichever field opened the
     * dialog most recently.
     */
    int editTimeID;
    /**
     * True while the current phase is work, false while it is a break; it stays true during the
     * big break.
     */
    boolean workOrBreak;
    /**
     * Counts down from roundNumber during play; 0 means the big break and a value below 0 ends the
     * session.
     */
    int roundNumberProgress;

    String tempName;

    int roundNumber;

    long timeWork;
    long timeBreak;
    long timeBigBreak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_pomodoro);

        mIntent = getIntent();
        new TimerAdsManager(this, false);
        if(TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }

        // The default of 1 means an intent without the extra loads the settings of type 1.
        type = mIntent.getIntExtra(getString(R.string.extrasPomodoroType), 1);

        timerState = TimerState.STOP;
        sharedPrefTimer = new SharedPrefTimer(this);

        // Order matters: the views must be found before getPomodoroData fills them, and the play
        // buttons must be found before setOnClicks attaches listeners to them.
        initLayouts();
        getPomodoroData();
        setTimerControllers();
        setOnClicks();

        // Created only after getPomodoroData, because the controller takes the tempName read
        // there.
        timerController = new TimerController(this, timerMinutesTV, timerSecondsTV);
        timerController.setTimerControllerListener(this);
        timerController.setTimerName(tempName);
        timerController.setActivityToOpen(PomodoroActivity.class);
        timerController.setAudioToggleBtn(toggleAudioBtn);
        // Sound is on unless a saved value for this type turns it off.
        boolean sound = sharedPrefTimer.getBoolean(getString(R.string.pomodoroSoundKey) + type, true);
        timerController.setAudioToggleState(sound);
        initBannerAM();
    }

    /**
     * Adds the banner only when a TimerAdsManager instance exists; otherwise the holder stays
     * empty until onBannerClicked or a later call fills it.
     */
    private void initBannerAM() {
        if(bannerHolder != null) {
            if(TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            } else {
                bannerHolder = findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();
                if(TimerAdsManager.getInstance() != null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void initLayouts() {
        editHolder = findViewById(R.id.timerModesHolder);
        playingHolder = findViewById(R.id.playModeHolder);

        toggleAudioBtn = findViewById(R.id.audioBtn);

        timerRoundNumTV = findViewById(R.id.roundTextView);
        timerMinutesTV = findViewById(R.id.minutesTextView);
        timerSecondsTV = findViewById(R.id.secondsTextView);
        timerTaskTV = findViewById(R.id.taskPlayModeTextView);
        playModeStateTV = findViewById(R.id.playModeStateTV);

        roundTV = findViewById(R.id.editRoundTextView);
        workTV = findViewById(R.id.editWorkPhaseTextView);
        breakTV = findViewById(R.id.editBreakPhaseTextView);
        bigBreakTV = findViewById(R.id.editBigBreakPhaseTextView);
        timerTitle = findViewById(R.id.timerName);

        bannerHolder = findViewById(R.id.bannerLayout);

        taskEditText = findViewById(R.id.taskEditText);
        descBtn = findViewById(R.id.descBtn);
        saveBtn = findViewById(R.id.saveBtn);

        taskPlayModeCardView = findViewById(R.id.taskPlayModeCardView);
    }

    private void setOnClicks() {
        playPauseBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        nextPhaseBtn.setOnClickListener(this);

        roundTV.setOnClickListener(this);
        workTV.setOnClickListener(this);
        breakTV.setOnClickListener(this);
        bigBreakTV.setOnClickListener(this);

        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setTimerControllers() {
        playPauseBtn = findViewById(R.id.playPauseResumeBtn);
        stopTimerBtn = findViewById(R.id.stopTimerBtn);
        nextPhaseBtn = findViewById(R.id.nextPhaseBtn);
    }

    private void getPomodoroData() {
        listOfMinutes = new ArrayList<>();
        String minuteS = getString(R.string.minuteText);
        String minutesS = getString(R.string.minutesText);
        listOfMinutes.add("1 " + minuteS);
        // Starts at 2 so that only the first entry uses the singular word.
        for(int i = 2; i <= 120; i++) {
            listOfMinutes.add(i + " " + minutesS);
        }


        workOrBreak = true;

        // Resource names are built from a prefix and the type, for example prefix plus 2 for type
        // 2; getIdentifier returns 0 when no resource has that name, so every type in use needs
        // its three integer resources.
        int timerWorkID = getResources().getIdentifier(getString(R.string.pomodoroWorkPrefix) + type, "integer", getPackageName());
        int timerBreakID = getResources().getIdentifier(getString(R.string.pomodoroBreakPrefix) + type, "integer", getPackageName());
        int timerBigBreakID = getResources().getIdentifier(getString(R.string.pomodoroBigBreakPrefix) + type, "integer", getPackageName());

        // roundNumberProgress copies the loaded count here, and startNewTimer resets it again on
        // each fresh start.
        roundNumber = sharedPrefTimer.getInt(getString(R.string.pomodoroRoundsNumKey) + type, getResources().getInteger(R.integer.pomodoro_rounds));
        roundNumberProgress = roundNumber;

        timeWork = sharedPrefTimer.getInt(getString(R.string.pomodoroProductiveTimeKey) + type, getResources().getInteger(timerWorkID));
        timeBreak = sharedPrefTimer.getInt(getString(R.string.pomodoroBreakTimeKey) + type, getResources().getInteger(timerBreakID));
        timeBigBreak = sharedPrefTimer.getInt(getString(R.string.pomodoroBigBreakTimeKey) + type, getResources().getInteger(timerBigBreakID));

        taskEditText.setText(sharedPrefTimer.getString(getString(R.string.pomodoroTaskKey) + type, ""));
        // Places the cursor after the restored task text so that typing appends to it.
        taskEditText.setSelection(sharedPrefTimer.getString(getString(R.string.pomodoroTaskKey) + type, "").length());

        roundTV.setText(String.valueOf(roundNumber));
        workTV.setText(String.valueOf(timeWork));
        breakTV.setText(String.valueOf(timeBreak));
        bigBreakTV.setText(String.valueOf(timeBigBreak));

        // The title can be null if the intent has no name extra; the same value goes to
        // TimerController as the timer name.
        tempName = mIntent.getStringExtra(getString(R.string.timerNameIntentExtra));
        timerTitle.setText(tempName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playPauseResumeBtn:
                startNewTimer();
                break;

            case R.id.stopTimerBtn:
                stopTimer();
                break;

            case R.id.nextPhaseBtn:
                moveToNextPhase();
                break;

            // Rounds can be picked from 1 to 10; the callback turns the picked index into a count
            // by adding one.
            case R.id.editRoundTextView: {
                ArrayList<String> listOfRounds = new ArrayList<>();
                for(int i = 1; i <= 10; i++) {
                    listOfRounds.add(String.valueOf(i));
                }
                showAlertDialogList(R.id.editRoundTextView, listOfRounds, getString(R.string.pickRoundText));
                break;
            }

            case R.id.descBtn:
                showInfo();
                break;

            case R.id.saveBtn:
                boolean audio = timerController.isAudioToggleCheck();
                // The task is saved as typed, including an empty string; back handling then
                // decides whether an ad shows before finishing.
                sharedPrefTimer.savePomodoro(type, audio, roundNumber, timeWork, timeBreak, timeBigBreak, String.valueOf(taskEditText.getText()));
                onBackPressed();
                break;

            case R.id.editWorkPhaseTextView:
                showAlertDialogList(R.id.editWorkPhaseTextView, listOfMinutes, getString(R.string.pickTimeText));
                break;
            case R.id.editBreakPhaseTextView:
                showAlertDialogList(R.id.editBreakPhaseTextView, listOfMinutes, getString(R.string.pickTimeText));
                break;
            case R.id.editBigBreakPhaseTextView:
                showAlertDialogList(R.id.editBigBreakPhaseTextView, listOfMinutes, getString(R.string.pickTimeText));
                break;
        }
    }

    /**
     * Returns to edit mode and cancels the countdown. roundNumberProgress and workOrBreak are left
     * as they are, because the next start resets both.
     */
    private void stopTimer() {
        editHolder.setVisibility(View.VISIBLE);
        toggleAudioBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        descBtn.setVisibility(View.VISIBLE);

        playingHolder.setVisibility(View.GONE);
        stopTimerBtn.setVisibility(View.GONE);
        nextPhaseBtn.setVisibility(View.GONE);

        loadImage(R.drawable.btn_play, playPauseBtn);

        timerState = TimerState.STOP;
        timerController.cancelTimer();
    }

    private void moveToNextPhase() {
        // a round is counted down after its break, or on every phase once only the last round is left
        if(!workOrBreak || roundNumberProgress <= 1)
            --roundNumberProgress;
        // The running countdown is cancelled first, so that the new time left is not mixed with
        // the old tick.
        timerController.cancelTimer();

        // Traced for 2 rounds: work shows 2; break shows 2; the break ends and the count drops to
        // 1, so work shows 1; the count drops to 0, so the big break follows; the count drops to
        // -1 and the session stops.
        if(roundNumberProgress < 0) {
            stopTimer();
            return;
        } else if(roundNumberProgress == 0) {
            playModeStateTV.setText(getString(R.string.bigBreakText));
            timerController.setTimeLeft(timeBigBreak);
        } else {
            workOrBreak = !workOrBreak;
            playModeStateTV.setText(workOrBreak ? getString(R.string.workingText) : getString(R.string.breakText));
            timerController.setTimeLeft(workOrBreak ? timeWork : timeBreak);
        }
        // The next phase always runs, so a paused session shows as running again.
        loadImage(R.drawable.btn_pause, playPauseBtn);
        timerState = TimerState.PLAY;
        timerController.resumeTimer();
        timerRoundNumTV.setText(String.valueOf(roundNumberProgress));
    }

    /**
     * The play button drives all three transitions: PLAY pauses, STOP starts a new session, and
     * PAUSE resumes without resetting the time left.
     */
    private void startNewTimer() {
        switch (timerState) {
            case PLAY:
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;
                timerController.cancelTimer();
                break;
            case STOP:
                editHolder.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space of these buttons in the layout during
                // play, while the edit holder collapses.
                toggleAudioBtn.setVisibility(View.INVISIBLE);
                saveBtn.setVisibility(View.INVISIBLE);
                descBtn.setVisibility(View.INVISIBLE);

                playingHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                nextPhaseBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                // A new session always starts from the full round count, whatever was reached
                // before a stop.
                roundNumberProgress = roundNumber;
                timerState = TimerState.PLAY;
                loadTimerData();
                break;
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                timerController.resumeTimer();
                break;
        }
    }

    /**
     * Every session begins with a work phase of timeWork, and the round counter shows the full
     * count.
     */
    private void loadTimerData() {
        workOrBreak = true;
        timerRoundNumTV.setText(String.valueOf(roundNumber));
        timerController.setTimeLeft(timeWork);
        String task = String.valueOf(taskEditText.getText());
        // An empty task hides the task card but keeps its space in the layout.
        if(task.equalsIgnoreCase("")) taskPlayModeCardView.setVisibility(View.INVISIBLE);
        else {
            taskPlayModeCardView.setVisibility(View.VISIBLE);
            timerTaskTV.setText(task);
        }
        playModeStateTV.setText(getString(R.string.workingText));
        timerController.resumeTimer();
    }

    private void loadImage(int resource, ImageView view) {
        try {
            // A fresh Object per call gives a signature no earlier load shares, so Glide does not
            // reuse a cached result for the button image; any failure, including running out of
            // memory, is ignored, and the old image stays.
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this).load(resource).signature(objectKey).into(view);
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    private void showInfo() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.infoText));
        alertDialog.setMessage(getString(R.string.pomodoroTimerDescText));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the list as a picker whose tap handler maps the index to a value by adding one, so the
     * first entry means 1 round or 1 minute.
     */
    private void showAlertDialogList(int id, ArrayList<String> list, String title) {
        editTimeID = id;
        CharSequence[] _choiceList = list.toArray(new CharSequence[list.size()]);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(title);
        alertBuilder.setItems(_choiceList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (editTimeID) {
                    case R.id.editRoundTextView:
                        roundNumber = which + 1;
                        roundTV.setText(String.valueOf(roundNumber));
                        break;
                    case R.id.editWorkPhaseTextView:
                        timeWork = which + 1;
                        workTV.setText(String.valueOf(timeWork));
                        break;
                    case R.id.editBreakPhaseTextView:
                        timeBreak = which + 1;
                        breakTV.setText(String.valueOf(timeBreak));
                        break;
                    case R.id.editBigBreakPhaseTextView:
                        timeBigBreak = which + 1;
                        bigBreakTV.setText(String.valueOf(timeBigBreak));
                        break;
                }

                dialog.dismiss();
            }
        });
        AlertDialog alert11 = alertBuilder.create();
        alert11.show();
    }

    @Override
    public void timerTick(long timeLeft) { }

    /**
     * Plays the end sound and then advances straight into the next phase, so a session runs
     * through to the end with no input.
     */
    @Override
    public void timerFinished() {
        loadAudio("timer_end_sound.ogg");
        timerController.startMediaPlayer();
        moveToNextPhase();
    }
    @Override
    protected void onPause() {
        super.onPause();
        TimerAdsManager.inApp = false;
        // A notification is shown only while counting down and not when leaving through back;
        // onResume removes it again.
        if(timerState == TimerState.PLAY && !onBackClicked) {
            timerController.showNotification();
        }
    }
    private void loadAudio(String audioName) {
        try {
            // A missing or unreadable asset is ignored, so the phase still advances without a
            // sound.
            final AssetFileDescriptor afd = getAssets().openFd("audio/" + audioName);
            timerController.loadAudio(afd);
        } catch (Exception e) {
        }
    }
    @Override
    public void onBackPressed() {
        onBackClicked = true;
        // finish runs here only when no ad is shown; when showAd returns true, onInterstitialClose
        // finishes the screen instead.
        if(TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {}
        super.onDestroy();
        // Cleanup of the notification, countdown and media player also runs in onInterstitialShow,
        // so it may run twice when an ad was shown.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
        System.gc();
        Runtime.getRuntime().gc();
        // The first child of the holder is taken to be the AdView added by the banner code above,
        // and it is destroyed with the screen.
        if(bannerHolder != null) if(bannerHolder.getChildCount() > 0) ((AdView)bannerHolder.getChildAt(0)).destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timerController.removeNotification();
        TimerAdsManager.inApp = true;
        if(TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        // Rebuilds the banner only when the holder reference has been lost; otherwise the existing
        // banner is kept.
        if(bannerHolder == null) {
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if(TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onInterstitialLoaded(String type) {

    }
    @Override
    public void onInterstitialClose(String type) {
        // The interstitial is only requested from onBackPressed, so closing it completes leaving
        // the screen.
        finish();
    }
    @Override
    public void onInterstitialShow(String type) {
        // Stops the timer, its notification and its sound while the ad covers the screen that is
        // about to finish.
        timerController.removeNotification();
        timerController.cancelTimer();
        timerController.stopMediaPlayer();
    }
    @Override
    public void onBannerClicked() {
        if(bannerHolder != null)  {
            if(bannerHolder.getChildCount() > 0) {
                ((AdView)bannerHolder.getChildAt(0)).destroy();
                bannerHolder.removeAllViews();
                if(TimerAdsManager.getInstance() != null) bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }
    @Override
    public void onBannerLoaded() {
        // The holder is shown only once a banner has loaded and collapsed when loading fails.
        if(bannerHolder != null) bannerHolder.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBannerFailedToLoad() {
        if(bannerHolder != null) bannerHolder.setVisibility(View.GONE);
    }
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
    }
    @Override
    public void onNativeClicked() {
    }
    @Override
    public void onRewardedVideoEnds(String type, boolean finished) {
    }
    @Override
    public void mediaPlayerCompleted() { }
}
