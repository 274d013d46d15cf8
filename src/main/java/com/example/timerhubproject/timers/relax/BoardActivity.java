/*
 * Runs one clock per board game player on a screen that switches between an edit panel and a play
 * panel. onCreate builds the running adapter and the time controller, and loadPlayers fills the
 * players list that the edit adapter shows and that the STOP branch of startNewTimer later hands
 * to the running adapter. onClick routes every button: the play button moves timerState among
 * STOP, PLAY and PAUSE, next goes through nextPlayer, and stopTimer returns to edit mode. Save
 * writes sound, time and players through SharedPrefTimer and leaves through onBackPressed, and the
 * lifecycle and ad callbacks shut down the running adapter's timer controller.
 */
package com.example.timerhubproject.timers.relax;

import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.adapter.CircleColorPickerAdapter;
import com.example.timerhubproject.adapter.PlayerAdapter;
import com.example.timerhubproject.adapter.PlayerRunningAdapter;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.example.timerhubproject.timers.helpers.Player;
import com.example.timerhubproject.timers.helpers.PlusMinusController;
import com.example.timerhubproject.timers.helpers.SharedPrefTimer;
import com.example.timerhubproject.timers.helpers.TimerState;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Board game clocks. Edit mode lists the players (name and colour, at least minPlayersForBoard)
 * and sets the time each player gets. Play gives every player that time; only the chosen player's
 * clock runs, and a tap on next passes the turn to the next player who still has time. The game
 * stops when every clock has run out, or on stop.
 */
public class BoardActivity extends AppCompatActivity implements View.OnClickListener, TimerAdsManager.AdManagerListener {

    RelativeLayout bannerHolder;
    TextView timerTitle;
    TextView workMinTV;
    TextView workSecTV;
    ConstraintLayout editModeHolder;
    ConstraintLayout playModeHolder;
    ImageView playPauseBtn;
    ImageView stopTimerBtn;
    ImageView descBtn;
    ImageView saveBtn;
    ImageView addPlayerBtn;
    ImageView nextPlayerBtn;
    RecyclerView playersRV;
    RecyclerView playersRunningRV;
    ImageView boardMinIncrementIV;
    ImageView boardSecIncrementIV;
    ImageView boardMinDecrementIV;
    ImageView boardSecDecrementIV;

    SharedPrefTimer sharedPrefTimer;
    /**
     * Decides what the play button does next and whether the next button has any effect; it starts
     * as STOP in onCreate.
     */
    TimerState timerState;
    PlusMinusController boardPlusMinusController;
    PlayerAdapter playerAdapter;
    PlayerRunningAdapter playerRunningAdapter;
    /**
     * Built by loadPlayers; the add button reads its size for the new name and colour, and
     * starting a game writes the full time into every entry.
     */
    ArrayList<Player> players;
    /**
     * Colour values from presentation_color; a player's colorPos is an index into this array.
     */
    int[] colorArray;
    /**
     * Set only by onBackPressed and never cleared, so once the user leaves by back, onPause no
     * longer shows the running-timer notification.
     */
    boolean onBackClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_board);
        // getInstance can still return null after this, so every use of the ads manager in this
        // class checks it first.
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        // Starting in STOP makes the first tap on play take the branch that switches to the play
        // panel and hands out the time.
        timerState = TimerState.STOP;
        sharedPrefTimer = new SharedPrefTimer(this);
        initViews();
        setClickListeners();
        timerTitle.setText(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));

        // One controller in the running adapter serves every player's clock.
        playerRunningAdapter = new PlayerRunningAdapter(this, BoardActivity.class, (ToggleButton) findViewById(R.id.audioBtn),
                sharedPrefTimer.getBoolean(getString(R.string.boardSoundKey), true), getString(R.string.boardText));
        // The running list stays empty until the first start, when startNewTimer passes it the
        // players.
        playersRunningRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        playersRunningRV.setAdapter(playerRunningAdapter);

        // The time each player gets comes from saved preferences, falling back to the resources.
        boardPlusMinusController = new PlusMinusController(this,
                sharedPrefTimer.getInt(getString(R.string.boardMinuteKey), getResources().getInteger(R.integer.board_minute_start_timer)),
                sharedPrefTimer.getInt(getString(R.string.boardSecondsKey), getResources().getInteger(R.integer.board_second_start_timer)));
        // The controller writes the chosen minutes and seconds into these views and changes them
        // through the four plus and minus buttons.
        boardPlusMinusController.setTextViews(workMinTV, workSecTV);
        boardPlusMinusController.setImageViews(boardMinIncrementIV, boardSecIncrementIV, boardMinDecrementIV, boardSecDecrementIV);

        // Must run after initViews, because it attaches its adapter to playersRV.
        loadPlayers();
        // The banner is added last; initBannerAM skips it when there is no holder or no ads
        // manager.
        initBannerAM();
    }

    private void initBannerAM() {
        if (bannerHolder != null && TimerAdsManager.getInstance() != null) {
            bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    /**
     * Saved players come back with their names and colours; with none saved, minPlayersForBoard
     * players get plain names and distinct colours.
     */
    private void loadPlayers() {
        colorArray = getResources().getIntArray(R.array.presentation_color);
        players = new ArrayList<>();
        // With nothing saved, the count falls back to minPlayersForBoard, and each name and colour
        // below then falls back to its default.
        int count = sharedPrefTimer.getInt(getString(R.string.boardPlayerCountKey), getResources().getInteger(R.integer.minPlayersForBoard));
        for (int i = 0; i < count; i++) {
            // The default colour wraps around the palette; with 5 colours, the sixth player (i =
            // 5) gets position 0 again.
            int colorPos = sharedPrefTimer.getInt(getString(R.string.boardPlayerColorKey) + i, i % colorArray.length);
            String name = sharedPrefTimer.getString(getString(R.string.boardPlayerNameKey) + i, getString(R.string.playerText) + " " + (i + 1));
            // The time stays 0 here; it is set only when a game starts.
            players.add(new Player(name, colorArray[colorPos], colorPos, 0));
        }
        playerAdapter = new PlayerAdapter(this, players);
        playersRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        playersRV.setAdapter(playerAdapter);
    }

    /**
     * Edits one player's name and colour; update writes them into the list, close drops them.
     */
    public void showPlayerDialog(final int position, final Player player) {
        final Dialog dialogPlayer = new Dialog(this, R.style.CustomDialog);
        dialogPlayer.setContentView(R.layout.dialog_player);
        final EditText nameEditText = dialogPlayer.findViewById(R.id.playerNameEditText);
        nameEditText.setText(player.getName());
        RecyclerView colorRV = dialogPlayer.findViewById(R.id.colorRV);
        colorRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The picker opens on the player's current colour, so pressing update without a new choice
        // keeps it.
        final CircleColorPickerAdapter colorPickerAdapter = new CircleColorPickerAdapter(this, player.getColorPos());
        colorRV.setAdapter(colorPickerAdapter);
        dialogPlayer.findViewById(R.id.closeChangesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlayer.dismiss();
            }
        });
        dialogPlayer.findViewById(R.id.updateChangesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int colorPos = colorPickerAdapter.getChosenPos();
                // A new Player replaces the old one at position and keeps its time; only the name
                // and colour change.
                playerAdapter.updatePlayer(new Player(nameEditText.getText().toString(), colorArray[colorPos], colorPos, player.getTime()), position);
                dialogPlayer.dismiss();
            }
        });
        dialogPlayer.show();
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
        addPlayerBtn = (ImageView) findViewById(R.id.addPlayerBtn);
        nextPlayerBtn = (ImageView) findViewById(R.id.nextPlayerBtn);
        playersRV = (RecyclerView) findViewById(R.id.playersRV);
        playersRunningRV = (RecyclerView) findViewById(R.id.playersRunningRV);
        editModeHolder = (ConstraintLayout) findViewById(R.id.editModeHolder);
        playModeHolder = (ConstraintLayout) findViewById(R.id.playModeHolder);
        boardMinIncrementIV = (ImageView) findViewById(R.id.incrementMinWorkBtn);
        boardSecIncrementIV = (ImageView) findViewById(R.id.incrementSecWorkBtn);
        boardMinDecrementIV = (ImageView) findViewById(R.id.decrementMinWorkBtn);
        boardSecDecrementIV = (ImageView) findViewById(R.id.decrementSecWorkBtn);
    }

    private void setClickListeners() {
        playPauseBtn.setOnClickListener(this);
        stopTimerBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        addPlayerBtn.setOnClickListener(this);
        nextPlayerBtn.setOnClickListener(this);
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
                // Saves the edit adapter's list, so renames and added players made in the dialogs
                // are what gets stored.
                sharedPrefTimer.saveBoard(playerRunningAdapter.isSoundOn(), boardPlusMinusController.getMinutesValue(),
                        boardPlusMinusController.getSecondsValue(), playerAdapter.getPlayerArrayList());
                onBackPressed();
                break;
            case R.id.stopTimerBtn:
                stopTimer();
                break;
            case R.id.addPlayerBtn:
                // New players get the next colour in the palette, wrapping the same way as in
                // loadPlayers; with 3 players the new one is numbered 4.
                int colorPos = players.size() % colorArray.length;
                playerAdapter.addPlayer(new Player(getString(R.string.playerText) + " " + (players.size() + 1), colorArray[colorPos], colorPos, 0));
                break;
            case R.id.nextPlayerBtn:
                // Taps on next do nothing while paused or in edit mode.
                if (timerState == TimerState.PLAY) {
                    nextPlayer();
                }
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
                // The chosen position is left as it is, so resuming from PAUSE continues with the
                // same player.
                playerRunningAdapter.cancelTimer();
                break;
            case STOP:
                editModeHolder.setVisibility(View.GONE);
                playModeHolder.setVisibility(View.VISIBLE);
                stopTimerBtn.setVisibility(View.VISIBLE);
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // Every player starts with the full time and the first one plays; binding the
                // chosen row starts its clock.
                long time = 1000L * 60L * boardPlusMinusController.getMinutesValue() + boardPlusMinusController.getSecondsValue() * 1000L;
                for (Player player : players) {
                    player.setTime(time);
                }
                // The chosen position and the stopped flag are set before the list is handed over,
                // so the first player is the one whose clock runs.
                playerRunningAdapter.setOnlyChosenPos(0);
                playerRunningAdapter.setTimerStopped(false);
                playerRunningAdapter.setPlayerArrayList(players);
                break;
            case PAUSE:
                loadImage(R.drawable.btn_pause, playPauseBtn);
                timerState = TimerState.PLAY;
                // Choosing the same player again clears timerStopped and rebinds, which resumes.
                playerRunningAdapter.setChosenPos(playerRunningAdapter.getChosenPos());
                break;
        }
    }

    /**
     * Passes the turn to the next player, in order, who still has time; with nobody left the game
     * stops. The running adapter calls it when a clock runs out.
     */
    public void nextPlayer() {
        // The current clock is cancelled before the search, so at no point do two players' clocks
        // run together.
        playerRunningAdapter.cancelTimer();
        int count = playerRunningAdapter.getItemCount();
        // Steps 1 to count visit every other player in turn and end on the current one; with 4
        // players and player 2 chosen the order is 3, 0, 1, 2.
        for (int step = 1; step <= count; step++) {
            int next = (playerRunningAdapter.getChosenPos() + step) % count;
            if (playerRunningAdapter.getPlayerTime(next) > 0) {
                playerRunningAdapter.setChosenPos(next);
                return;
            }
        }
        // Reached when no player has time left, and also when the list is empty, because then the
        // loop does not run.
        stopTimer();
    }

    /**
     * Player times are left as they are; the next start from STOP overwrites them with the full
     * time.
     */
    public void stopTimer() {
        playerRunningAdapter.cancelTimer();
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

    private void showInfo() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.infoText));
        alertDialog.setMessage(getString(R.string.boardTimerDescText));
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
        // inApp is set false on every pause and true again in onResume.
        TimerAdsManager.inApp = false;
        // The notification shows only for a running timer left by something other than back.
        if (timerState == TimerState.PLAY && !onBackClicked) {
            playerRunningAdapter.timerController.showNotification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen removes any notification that onPause showed.
        playerRunningAdapter.timerController.removeNotification();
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
        playerRunningAdapter.timerController.removeNotification();
        playerRunningAdapter.timerController.cancelTimer();
        playerRunningAdapter.timerController.stopMediaPlayer();
        // The banner is the holder's first child, added by initBannerAM, and is destroyed along
        // with the screen.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    public void onInterstitialShow(String adType) {
        // While the interstitial covers the screen, the timer and its sound are stopped.
        playerRunningAdapter.timerController.removeNotification();
        playerRunningAdapter.timerController.cancelTimer();
        playerRunningAdapter.timerController.stopMediaPlayer();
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
