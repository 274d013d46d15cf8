/*
 * A tap-driven round counter: each tap on the background adds one round up to 999, the reset
 * button sets it to zero, and every change redraws the number and recolors the screen from two
 * color arrays indexed by the count. The count is read from SharedPrefTimer when the screen is
 * created and handed to saveRoundCounter on every pause. TimerAdsManager supplies a banner and an
 * interstitial. Leaving the screen either finishes at once or, when an interstitial is shown,
 * waits for its close callback to finish.
 */
package com.example.timerhubproject.timers.healthyBody;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.timerhubproject.R;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.example.timerhubproject.timers.helpers.SharedPrefTimer;
import com.example.timerhubproject.timers.helpers.TimerState;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class RoundCounterActivity extends AppCompatActivity implements TimerAdsManager.AdManagerListener, View.OnClickListener {

    ImageView backBtn, descBtn, app_bg;
    TextView roundCounterTV, tapToIncTV, resetBtn;
    TimerState timerState;
    int[] colorArray, textColorArray;
    /**
     * Kept between 0 and 999 by the tap and reset handlers; the value restored from preferences is
     * used as stored.
     */
    int countRounds;

    SharedPrefTimer sharedPrefTimer;
    RelativeLayout bannerHolder;
    TextView timerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_round_counter);

        // The new manager object is not kept here; every later ad call goes through getInstance(),
        // which is null-checked each time.
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);

        sharedPrefTimer = new SharedPrefTimer(this);

        timerState = TimerState.STOP;
        colorArray = getResources().getIntArray(R.array.presentation_color);
        textColorArray = getResources().getIntArray(R.array.presentation_color_check);

        // Defaults to 0 when nothing has been stored yet.
        countRounds = sharedPrefTimer.getInt(getString(R.string.roundCounterNumberKey), 0);

        // initLayouts must come first, because the following calls dereference the views it looks
        // up and would throw on null fields otherwise.
        initLayouts();
        setOnClicks();
        setTimerData();
        updateText(countRounds);
        updateState();
        initBannerAM();

        //Not needed
        findViewById(R.id.audioBtn).setVisibility(View.INVISIBLE);
        findViewById(R.id.saveBtn).setVisibility(View.INVISIBLE);
    }

    private void initBannerAM() {
        // bannerHolder is only null here if the layout has no bannerLayout view; no banner is
        // attached then.
        if (bannerHolder == null)
            return;

        if (TimerAdsManager.getInstance() != null)
            bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        else {
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    private void setTimerData() {
        timerTitle.setText(getIntent().getStringExtra(getString(R.string.timerNameIntentExtra)));
    }

    private void initLayouts() {
        timerTitle = findViewById(R.id.timerName);
        bannerHolder = findViewById(R.id.bannerLayout);
        app_bg = findViewById(R.id.app_bg);
        roundCounterTV = findViewById(R.id.roundCounterTV);
        tapToIncTV = findViewById(R.id.tapToIncTV);
        resetBtn = findViewById(R.id.resetBtn);
        descBtn = findViewById(R.id.descBtn);
        backBtn = findViewById(R.id.backBtn);
    }

    private void updateState() {
        // Each array is indexed modulo its own length, so colors cycle as the count grows: with a
        // five-color array, a count of 7 uses index 7 % 5 = 2.
        app_bg.setBackgroundColor(colorArray[countRounds % colorArray.length]);
        roundCounterTV.setTextColor(textColorArray[countRounds % textColorArray.length]);
        tapToIncTV.setTextColor(textColorArray[countRounds % textColorArray.length]);
        resetBtn.setTextColor(textColorArray[countRounds % textColorArray.length]);
    }

    private void updateText(int value) {
        roundCounterTV.setText(String.valueOf(value));
    }

    @Override
    public void onBackPressed() {
        // Finishes here only when there is no manager or showAd returns false; otherwise
        // onInterstitialClose finishes the activity later.
        if (TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad)))
            this.finish();
    }

    @Override
    public void onDestroy() {
        try {
            // Errors, including OutOfMemoryError, are swallowed so that super.onDestroy still
            // runs.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // The first child is cast to AdView, so the holder is expected to contain only the banner
        // this class adds.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0)
            ((AdView) bannerHolder.getChildAt(0)).destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Static flag shared through TimerAdsManager; it is false while this screen is paused and
        // set back to true in onResume.
        TimerAdsManager.inApp = false;
        // Saving on every pause means the count is already stored if the process is later killed
        // without onDestroy.
        sharedPrefTimer.saveRoundCounter(countRounds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerAdsManager.inApp = true;
        if (TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);

        // The banner is re-attached only when the holder reference is missing; an existing holder
        // keeps its current banner.
        if (bannerHolder == null) {
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }


    //////////// AD LISTENERS //////////////////////

    @Override
    public void onInterstitialClose(String tag) {
        // Any interstitial close, whatever its tag, ends this screen, completing the back
        // navigation started in onBackPressed.
        this.finish();
    }

    @Override
    public void onInterstitialLoaded(String tag) {

    }

    @Override
    public void onInterstitialShow(String tag) {

    }

    @Override
    public void onRewardedVideoEnds(String tag, boolean rewarded) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();    //Reload AdView
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only once a banner has loaded and hidden again on failure, so no
        // empty space remains.
        if (bannerHolder != null)
            bannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder != null)
            bannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.descBtn:
                AlertDialog alertDialog = new AlertDialog.Builder(RoundCounterActivity.this).create();
                alertDialog.setTitle(getString(R.string.infoText));
                alertDialog.setMessage(getString(R.string.roundCounterTimerDescText));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                        "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                break;
            case R.id.resetBtn:
                // Skips the redraw when the count is already zero.
                if (countRounds != 0) {
                    countRounds = 0;
                    updateState();
                    updateText(countRounds);
                }
                break;
            case R.id.app_bg:
                // Taps at the cap are ignored: 998 becomes 999, and further taps leave it at 999.
                if (countRounds < 999) {
                    countRounds += 1;
                    updateState();
                    updateText(countRounds);
                }
                break;
        }
    }

    private void setOnClicks() {
        backBtn.setOnClickListener(this);
        descBtn.setOnClickListener(this);
        // The whole background view is the tap target for counting rounds.
        app_bg.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
    }
}
