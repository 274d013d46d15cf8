/*
 * A two-player chess clock screen. In edit mode the user picks minutes, seconds and a move count
 * from list dialogs, types two player names, and can save these settings through SharedPrefTimer.
 * Starting play hands each of two TimerControllers its own time budget and runs only the active
 * side's clock; tapping the active side's panel cancels that clock, flips playerOrder and resumes
 * the other. Per-player move counters count down when a move limit is set and count up when it is
 * zero. Lifecycle and ad callbacks post or remove the running clock's notification, stop both
 * clocks, and swap the banner in bannerHolder.
 */
package com.example.timerhubproject.timers.relax;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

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
import java.util.Locale;
import java.util.Random;

public class ChessActivity extends AppCompatActivity implements View.OnClickListener, TimerController.TimerControllerListener,
        TimerAdsManager.AdManagerListener {

    CardView minutesWorkCardView, moveNumberCardView, secondsWorkCardView;
    TextView minutesWorkTextView, secondsWorkTextView, timerTitle;
    ImageView playPauseBtn, stopTimerBtn, descBtn, saveBtn;
    TimerController timerControllerPlayerOne, timerControllerPlayerTwo;
    TimerState timerState;

    /**
     * Labels shown in the pick dialogs; a chosen position is turned back into a number in
     * showAlertDialogList, so the start and step used to build each list must match the arithmetic
     * there.
     */
    ArrayList<String> listOfSeconds, listOfMinutes, listOfMoves;

    /**
     * Edit-mode time per player; getTimeForSet turns these into milliseconds when play starts.
     */
    int secondScore;
    int minutesScore;
    int startMinuteValue;
    /**
     * moveScore is the configured moves per player, where 0 means no limit; the two per-player
     * counters are the live values shown during play.
     */
    int moveScore, moveScorePlayerTwo, moveScorePlayerOne;
    int startMoveValue;
    int offsetMoveValue;
    /**
     * Random panel colors drawn in initLayouts; the active player's panel gets its color and the
     * idle one gets transparentColor.
     */
    int playerOneColor, playerTwoColor, transparentColor;
    TextView playerOneNameTextView, playerTwoNameTextView;
    TextView minutesPlayerOneTextView, secondsPlayerOneTextView, minutesPlayerTwoTextView, secondsPlayerTwoTextView;
    TextView moveNumberTextView, playerOneMovesCountTV, playerTwoMovesCountTV;
    EditText playerOneNameET, playerTwoNameET;
    RelativeLayout bannerHolder;
    ConstraintLayout playerOneHolder, playerTwoHolder;
    ConstraintLayout editModeHolder, playModeHolder;
    ConstraintLayout headerLayout;

    ImageView running_timer_bg;

    SharedPrefTimer sharedPrefTimer;
    /**
     * Set by onBackPressed so that onPause does not post a running-timer notification while the
     * screen is being left on purpose.
     */
    boolean onBackClicked = false;
    /**
     * False means player one's clock is the active one, true means player two's; every cancel,
     * resume, color and notification choice branches on it.
     */
    boolean playerOrder;
    /**
     * Remembers which card opened the list dialog, because the shared item callback must know
     * whether to set seconds, minutes or moves.
     */
    int dialogViewID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_chess);
        // The listener is registered only if the manager's shared instance exists after
        // construction, so every later use also null-checks getInstance().
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        sharedPrefTimer = new SharedPrefTimer(this);
        timerState = TimerState.STOP;

        // Views must be looked up before click listeners are attached and before setTimerData
        // writes saved values into them.
        initLayouts();
        setOnClicks();
        setTimerData();

        // Each controller writes its countdown into its own player's minute and second views and
        // reports ticks and finish to this screen.
        timerControllerPlayerOne = new TimerController(this, minutesPlayerOneTextView, secondsPlayerOneTextView);
        timerControllerPlayerOne.setTimerControllerListener(this);
        timerControllerPlayerOne.setTimerName(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));
        timerControllerPlayerOne.setActivityToOpen(ChessActivity.class);
        timerControllerPlayerOne.setAppName(getString(R.string.playerOneText));
        timerControllerPlayerOne.setAudioToggleBtn(findViewById(R.id.audioBtn));
        // Both controllers share one audio toggle button and start from the same saved sound
        // preference; the save button reads the toggle from player one's controller.
        timerControllerPlayerOne.setAudioToggleState(sharedPrefTimer.getBoolean(getString(R.string.chessSoundKey), true));

        timerControllerPlayerTwo = new TimerController(this, minutesPlayerTwoTextView, secondsPlayerTwoTextView);
        timerControllerPlayerTwo.setTimerControllerListener(this);
        timerControllerPlayerTwo.setTimerName(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));
        timerControllerPlayerTwo.setActivityToOpen(ChessActivity.class);
        timerControllerPlayerTwo.setAppName(getString(R.string.playerTwoText));
        timerControllerPlayerTwo.setAudioToggleBtn(findViewById(R.id.audioBtn));
        timerControllerPlayerTwo.setAudioToggleState(sharedPrefTimer.getBoolean(getString(R.string.chessSoundKey), true));


        initBannerAM();
    }

    /**
     * Adds the manager's banner to the holder found by initLayouts when both exist; when no
     * manager instance exists it looks the holder up again, clears it, and the repeated instance
     * check keeps anything from being added.
     */
    private void initBannerAM() {
        if (bannerHolder != null)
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

    /**
     * Builds dialog labels from start to end inclusive in steps of offset, using the singular
     * label for the first entry only. For moves (0, 100, step 5) this gives "0 <singular>"
     * followed by 5, 10 and up to 100 with the plural label, 21 entries in all.
     */
    private ArrayList<String> getDataForList(int item, int items, int start, int end, int offset) {
        ArrayList<String> arrayList = new ArrayList<>();
        String single = getString(item);
        String multi = getString(items);

        arrayList.add(start + " " + single);
        start += offset;

        while (start <= end) {
            arrayList.add(start + " " + multi);
            start += offset;
        }
        return arrayList;
    }

    private void setTimerData() {
        // The saved minute value is the start time; the minutes list always begins at 1, so a
        // shorter time can be picked again after a save.
        startMinuteValue = sharedPrefTimer.getInt(getString(R.string.chessMinuteKey),
                getResources().getInteger(R.integer.chess_minute_start_time));
        // Moves start at 0 with a step of 5; the dialog callback reverses this as position times 5
        // plus 0.
        startMoveValue = 0;
        offsetMoveValue = 5;
        listOfSeconds = getDataForList(R.string.secondText, R.string.secondsText, 1, 60, 1);
        listOfMinutes = getDataForList(R.string.minuteText, R.string.minutesText, 1, 180, 1);
        listOfMoves = getDataForList(R.string.moveText, R.string.movesText, startMoveValue, 100, offsetMoveValue);


        timerTitle.setText(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));
        // Each session opens with player one active and player one's panel colored.
        playerOrder = false;

        updateColorBG();
        minutesScore = startMinuteValue;
        // Saved seconds default to 0; the seconds list has no zero entry, so once seconds are
        // picked from the dialog they range from 1 to 60.
        secondScore = sharedPrefTimer.getInt(getString(R.string.chessSecondsKey), 0);
        moveScorePlayerTwo = moveScorePlayerOne = 0;
        // A saved move limit of 0 keeps move counting open-ended.
        moveScore = sharedPrefTimer.getInt(getString(R.string.chessMoveNumberKey), startMoveValue);

        setMinutes();
        setSeconds();

        moveNumberTextView.setText(String.valueOf(moveScore));

        playerOneNameET.setText(sharedPrefTimer.getString(getString(R.string.chessPlayerOneKey), ""));
        playerTwoNameET.setText(sharedPrefTimer.getString(getString(R.string.chessPlayerTwoKey), ""));
    }

    private void initLayouts() {
        moveNumberCardView = findViewById(R.id.moveNumberCardView);
        secondsWorkCardView = findViewById(R.id.secondsWorkCardView);
        minutesWorkCardView = findViewById(R.id.minutesWorkCardView);
        timerTitle = findViewById(R.id.timerName);
        bannerHolder = findViewById(R.id.bannerLayout);

        editModeHolder = findViewById(R.id.editModeHolder);
        playModeHolder = findViewById(R.id.playModeHolder);
        headerLayout = findViewById(R.id.headerLayout);

        running_timer_bg = findViewById(R.id.running_timer_bg);

        minutesWorkTextView = findViewById(R.id.minutesWorkTextView);
        secondsWorkTextView = findViewById(R.id.secondsWorkTextView);
        playPauseBtn = findViewById(R.id.playPauseResumeBtn);
        stopTimerBtn = findViewById(R.id.stopTimerBtn);
        playerOneNameET = findViewById(R.id.playerOneEditText);
        playerTwoNameET = findViewById(R.id.playerTwoEditText);
        descBtn = findViewById(R.id.descBtn);
        saveBtn = findViewById(R.id.saveBtn);
        playerOneHolder = findViewById(R.id.playerOneHolder);
        playerTwoHolder = findViewById(R.id.playerTwoHolder);
        playerTwoNameTextView = findViewById(R.id.playerTwoNameTextView);
        playerOneNameTextView = findViewById(R.id.playerOneNameTextView);
        moveNumberTextView = findViewById(R.id.moveNumberTextView);
        playerOneMovesCountTV = findViewById(R.id.playerOneMovesCountTV);
        playerTwoMovesCountTV = findViewById(R.id.playerTwoMovesCountTV);
        minutesPlayerOneTextView = findViewById(R.id.minutesPlayerOneTextView);
        secondsPlayerOneTextView = findViewById(R.id.secondsPlayerOneTextView);
        minutesPlayerTwoTextView = findViewById(R.id.minutesPlayerTwoTextView);
        secondsPlayerTwoTextView = findViewById(R.id.secondsPlayerTwoTextView);

        // Two different positions are drawn so the players never share a panel color.
        int[] presentationColors = getResources().getIntArray(R.array.presentation_color);
        Random random = new Random();

        int color1Position = random.nextInt(presentationColors.length);
        playerOneColor = presentationColors[color1Position];
        int color2Position = random.nextInt(presentationColors.length);
        // Redraws until the second position differs from the first, which requires the color array
        // to hold at least two entries or the loop would not end.
        while (color1Position == color2Position)
            color2Position = random.nextInt(presentationColors.length);
        playerTwoColor = presentationColors[color2Position];
        transparentColor = ContextCompat.getColor(this, R.color.transparentColor);
    }

    private void setOnClicks() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        playPauseBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        minutesWorkCardView.setOnClickListener(this);
        secondsWorkCardView.setOnClickListener(this);
        moveNumberCardView.setOnClickListener(this);
    }

    /**
     * Panel taps are enabled only in play; stopTimer passes null to detach them so taps in edit
     * mode do nothing.
     */
    private void setPlayersClicks(ChessActivity onClick) {
        playerOneHolder.setOnClickListener(onClick);
        playerTwoHolder.setOnClickListener(onClick);
    }

    private void setMinutes() {
        // Pads to two digits, for example 5 becomes "05"; values of 100 or more, possible for
        // minutes up to 180, print in full.
        String text = String.format(Locale.getDefault(), "%02d", minutesScore);
        minutesWorkTextView.setText(text);
    }

    private void setSeconds() {
        String text = String.format(Locale.getDefault(), "%02d", secondScore);
        secondsWorkTextView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.descBtn:
                showInfo();
                break;
            case R.id.minutesWorkCardView:
                showAlertDialogList(minutesWorkCardView.getId(), listOfMinutes, getString(R.string.pickTimeText));
                break;
            case R.id.moveNumberCardView:
                showAlertDialogList(moveNumberCardView.getId(), listOfMoves, getString(R.string.pickMovesText));
                break;
            case R.id.playPauseResumeBtn:
                startNewTimer();
                break;
            case R.id.playerOneHolder:
                // Only the active player may end a turn: a tap counts only while playing and while
                // it is player one's turn, which keeps one tap from switching clocks twice.
                if (timerState == TimerState.PLAY && !playerOrder) {
                    cancelPlayerTimer();
                    playerOrder = true;
                    resumePlayerTimer();
                    updateColorBG();
                    // With a move limit, player one's remaining moves drop by one; with no limit
                    // the counter counts moves made. Only player two's panel checks for reaching
                    // zero, so the game stops after player two finishes the last move.
                    if (moveScore != 0) {
                        moveScorePlayerOne--;
                        updatePlayerOneMoveNumber();
                    } else {
                        moveScorePlayerOne++;
                        updatePlayerOneMoveNumber();
                    }
                }
                break;
            case R.id.playerTwoHolder:
                if (timerState == TimerState.PLAY && playerOrder) {
                    cancelPlayerTimer();
                    playerOrder = false;
                    resumePlayerTimer();
                    updateColorBG();
                    // With a limit of 10, player two's tenth tap brings the counter to 0 and
                    // stopTimer ends the session instead of showing 0.
                    if (moveScore != 0) {
                        moveScorePlayerTwo--;
                        if (moveScorePlayerTwo <= 0) {
                            stopTimer();
                        } else updatePlayerTwoMoveNumber();
                    } else {
                        moveScorePlayerTwo++;
                        updatePlayerTwoMoveNumber();
                    }
                }
                break;
            case R.id.saveBtn:
                // Persists the sound toggle, time, names and move limit, then leaves the screen
                // through the same path as the back button.
                sharedPrefTimer.saveChess(timerControllerPlayerOne.isAudioToggleCheck(), minutesScore, secondScore,
                        String.valueOf(playerOneNameET.getText()), String.valueOf(playerTwoNameET.getText()), moveScore);
                onBackPressed();
                break;
            case R.id.secondsWorkCardView:
                showAlertDialogList(secondsWorkCardView.getId(), listOfSeconds, getString(R.string.pickTimeText));
                break;
            case R.id.stopTimerBtn:
                stopTimer();
                break;
        }
    }

    private void updatePlayerOneMoveNumber() {
        playerOneMovesCountTV.setText(String.valueOf(moveScorePlayerOne));
    }

    private void updatePlayerTwoMoveNumber() {
        playerTwoMovesCountTV.setText(String.valueOf(moveScorePlayerTwo));
    }

    /**
     * The panel whose player is active gets that player's color; the other is made transparent.
     */
    private void updateColorBG() {
        if (playerOrder) {
            playerOneHolder.setBackgroundColor(transparentColor);
            playerTwoHolder.setBackgroundColor(playerTwoColor);
        } else {
            playerOneHolder.setBackgroundColor(playerOneColor);
            playerTwoHolder.setBackgroundColor(transparentColor);
        }
    }

    /**
     * Resumes the clock of whichever player playerOrder marks as active; callers must set
     * playerOrder first.
     */
    private void resumePlayerTimer() {
        if (playerOrder) {
            timerControllerPlayerTwo.resumeTimer();
        } else
            timerControllerPlayerOne.resumeTimer();
    }

    private void cancelPlayerTimer() {
        if (playerOrder) {
            timerControllerPlayerTwo.cancelTimer();
        } else {
            timerControllerPlayerOne.cancelTimer();
        }
    }

    private void startNewTimer() {
        // The play button cycles STOP to PLAY, PLAY to PAUSE and PAUSE to PLAY; pausing and
        // resuming touch only the active player's clock.
        switch (timerState) {
            case PLAY:
                loadImage(R.drawable.btn_play, playPauseBtn);
                timerState = TimerState.PAUSE;
                cancelPlayerTimer();
                break;
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                resumePlayerTimer();
                break;
            case STOP:
                // Both counters start at the move limit, or at 1 when there is no limit so the
                // count-up begins from the first move.
                moveScorePlayerTwo = moveScorePlayerOne = moveScore;
                if (moveScore == 0) moveScorePlayerTwo = moveScorePlayerOne = 1;
                updatePlayerOneMoveNumber();
                updatePlayerTwoMoveNumber();
                editModeHolder.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                playModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                timerControllerPlayerOne.setTimeMillisLeft(getTimeForSet());
                // Player two's budget is one second shorter than player one's; with 5 minutes and
                // 30 seconds, player one gets 331000 ms and player two gets 330000 ms.
                timerControllerPlayerTwo.setTimeMillisLeft(getTimeForSet() - 1000L);
                playerOneNameTextView.setText(String.valueOf(playerOneNameET.getText()));
                playerTwoNameTextView.setText(String.valueOf(playerTwoNameET.getText()));
                // Only player one's clock runs at start; player two's only displays its time left
                // until player one taps.
                timerControllerPlayerOne.resumeTimer();
                timerControllerPlayerTwo.showTimerLeft();
                playPauseBtn.setAlpha(0.5f);
                setPlayersClicks(ChessActivity.this);
                running_timer_bg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Converts the edit-mode time to milliseconds and adds one second, so 2 minutes and 0 seconds
     * gives 120000 + 0 + 1000 = 121000 ms.
     */
    private long getTimeForSet() {
        return (minutesScore * 60 * 1000L) + (secondScore * 1000L) + 1000L;
    }

    private void loadImage(int resource, ImageView imageView) {
        try {
            // A new ObjectKey each call gives Glide a fresh signature, so the drawable is not
            // served from a cached earlier load into this view. Load errors and out-of-memory
            // errors are ignored and leave the previous image in place.
            final ObjectKey signatureKey = new ObjectKey(new Object());

            GlideApp.with(ChessActivity.this)
                    .load(resource)
                    .signature(signatureKey)
                    .into(imageView);

        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Cancels any Glide load for the view and clears it; failures are ignored.
     */
    private void clearImage(ImageView imageView) {
        try {
            GlideApp.with(ChessActivity.this)
                    .clear(imageView);

        } catch (Exception | OutOfMemoryError e) {
        }
    }

    private void stopTimer() {
        // Returns to edit mode: counters reset, panel taps detached, player one marked active,
        // both clocks cancelled and the edit layouts shown again. The chosen minutes, seconds and
        // move limit are kept, so the next start uses them.
        moveScorePlayerTwo = moveScorePlayerOne = 0;
        playPauseBtn.setAlpha(1f);
        setPlayersClicks(null);
        playerOrder = false;
        updateColorBG();
        timerControllerPlayerOne.cancelTimer();
        timerControllerPlayerTwo.cancelTimer();
        stopTimerBtn.setVisibility(View.GONE);
        playModeHolder.setVisibility(View.GONE);
        editModeHolder.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        loadImage(R.drawable.btn_play, playPauseBtn);
        timerState = TimerState.STOP;
        running_timer_bg.setVisibility(View.GONE);
    }

    private void showInfo() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.infoText));
        dialog.setMessage(getString(R.string.chessTimerDescText));
        // The neutral button only dismisses the description dialog.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Turns the label list into the array AlertDialog needs and maps the tapped position back to a
     * value for the card that opened it.
     */
    private void showAlertDialogList(int viewID, ArrayList<String> arrayList, String title) {
        dialogViewID = viewID;
        CharSequence[] chars = arrayList.toArray(new CharSequence[arrayList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(chars, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
                //item indicates the position in the list
                switch (dialogViewID) {
                    case R.id.secondsWorkCardView:
                        // Position 0 is 1 second, matching the seconds list that starts at 1 with
                        // step 1.
                        secondScore = item + 1;
                        setSeconds();
                        break;
                    case R.id.minutesWorkCardView:
                        // The minutes list starts at 1 with step 1, so position 0 means 1 minute.
                        minutesScore = item + 1;
                        setMinutes();
                        break;
                    case R.id.moveNumberCardView:
                        // Position 3 in the moves list gives 3 * 5 + 0 = 15 moves.
                        moveScore = (item * offsetMoveValue) + startMoveValue;
                        moveNumberTextView.setText(String.valueOf(moveScore));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void mediaPlayerCompleted() {

    }

    @Override
    public void timerFinished() {
        // Both controllers report to this method, but the end sound is always loaded into and
        // played by player one's controller, and then the session returns to edit mode.
        loadAudio("timer_end_sound.ogg");
        timerControllerPlayerOne.startMediaPlayer();
        stopTimer();
    }

    private void loadAudio(String file) {
        try {
            // Reads from the app's assets folder under audio/; if opening or loading fails, the
            // exception is ignored and no sound is loaded.
            AssetFileDescriptor afd = getAssets().openFd("audio/" + file);
            timerControllerPlayerOne.loadAudio(afd);
        } catch (Exception e) {
        }
    }

    @Override
    public void timerTick(long millis) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as not in the foreground for the ad manager.
        TimerAdsManager.inApp = false;
        // When a game is running and the screen is not being left through back, the active
        // player's controller posts its notification, targeting this activity as set in onCreate.
        if (timerState == TimerState.PLAY && !onBackClicked) {
            if (playerOrder) {
                timerControllerPlayerTwo.showNotification();
            } else timerControllerPlayerOne.showNotification();
        }
    }

    @Override
    public void onBackPressed() {
        // If no ad manager exists or showAd returns false, the screen closes at once; otherwise
        // closing waits for onInterstitialClose.
        onBackClicked = true;
        if (TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad)))
            finish();

    }

    @Override
    public void onDestroy() {
        // Glide's memory cache is cleared first, and failures there are ignored so teardown of the
        // clocks still runs.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        super.onDestroy();
        // Removes the notification of the controller playerOrder marks as active, then stops both
        // clocks and both media players.
        if (playerOrder) {
            timerControllerPlayerTwo.removeNotification();
        } else timerControllerPlayerOne.removeNotification();
        timerControllerPlayerOne.cancelTimer();
        timerControllerPlayerTwo.cancelTimer();
        timerControllerPlayerOne.stopMediaPlayer();
        timerControllerPlayerTwo.stopMediaPlayer();
        System.gc();
        Runtime.getRuntime().gc();
        // The first child of the holder is treated as an AdView, the banner added in initBannerAM
        // or onResume, and destroyed.
        if (bannerHolder != null)
            if (bannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) bannerHolder.getChildAt(0);
                adView.destroy();
            }
    }


    @Override
    protected void onResume() {
        // Coming back removes the notification posted in onPause and registers this screen again
        // as the ad manager's listener.
        super.onResume();
        if (playerOrder) {
            timerControllerPlayerTwo.removeNotification();
        } else timerControllerPlayerOne.removeNotification();
        TimerAdsManager.inApp = true;
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        // A new banner is added here only when the holder reference is null.
        if (bannerHolder == null) {
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onInterstitialLoaded(String ad) {

    }

    @Override
    public void onInterstitialShow(String ad) {
        // When an interstitial ad appears, the active notification is removed and both clocks and
        // sounds are stopped, since the screen finishes when the ad closes.
        if (playerOrder) {
            timerControllerPlayerTwo.removeNotification();
        } else timerControllerPlayerOne.removeNotification();
        timerControllerPlayerOne.cancelTimer();
        timerControllerPlayerTwo.cancelTimer();
        timerControllerPlayerOne.stopMediaPlayer();
        timerControllerPlayerTwo.stopMediaPlayer();
    }

    @Override
    public void onInterstitialClose(String ad) {
        // Completes the back navigation that onBackPressed deferred while the ad was showing.
        finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String ad, boolean isReward) {

    }

    @Override
    public void onBannerClicked() {
        // After a banner click, the current banner is destroyed and replaced with a new one from
        // the manager.
        if (bannerHolder != null)
            if (bannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) bannerHolder.getChildAt(0);
                adView.destroy();
                bannerHolder.removeAllViews();
                if (TimerAdsManager.getInstance() != null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
    }

    @Override
    public void onBannerLoaded() {
        // The banner area is shown once a banner loads and hidden in onBannerFailedToLoad.
        if (bannerHolder != null)
            bannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        // Hides the banner area after a failed banner load, as long as the holder exists.
        if (bannerHolder != null)
            bannerHolder.setVisibility(View.GONE);
    }
}
