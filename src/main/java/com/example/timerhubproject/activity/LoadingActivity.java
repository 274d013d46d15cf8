/*
 * Runs a splash screen that sets the app locale, shows a per-language logo and animates three
 * spinning progress bars with a percentage while a countdown runs for a resource-defined time,
 * which is longer when the hasAds string is "yes". If the ad manager reports a loaded start
 * interstitial while at least three seconds remain, the countdown stops and the ad is shown;
 * otherwise the timer's finish tries the ad and falls back to opening MainActivity. onPause pauses
 * the running timer and onResume replaces it with a second timer built from the remaining time
 * saved in loadingTime2. startNewActivity's flag means MainActivity is launched at most once,
 * whichever of the timer, ad-close or ad-failure paths reaches it first.
 */
package com.example.timerhubproject.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.signature.ObjectKey;
import com.example.timerhubproject.R;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.CountDownTimer;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Locale;

public class LoadingActivity extends AppCompatActivity implements TimerAdsManager.AdManagerListener {

    /**
     * loadingTime is the full countdown length in milliseconds; loadingTime2 is updated on each
     * tick to the remaining milliseconds so a resumed timer can continue from there.
     */
    long loadingTime, loadingTime2;

    TextView loadingPercent;
    ProgressBar loadingProgressbar,loadingProgressbar2,loadingProgressbar3;
    /**
     * The null initializer applies only to mCountDownTimerSecond.
     */
    CountDownTimer mCountDownTimer, mCountDownTimerSecond = null;
    boolean startedActivity = false, resumeCounter, startAdLoaded;
    long tick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If locale setup or inflating the layout fails, even with OutOfMemoryError, a toast is
        // shown and the activity finishes before any view or timer is set up.
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_loading);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            loadingTime2 = loadingTime = getResources().getInteger(R.integer.loadingTimeHasAds);
        } else {
            loadingTime2 = loadingTime = getResources().getInteger(R.integer.loadingTimeNoAds);
        }

        initLayouts();
        loadLogo();

        resumeCounter = false;
        startAdLoaded = false;
        // Needs to be called to initialize the ad manager
        new TimerAdsManager(LoadingActivity.this,false);
        // Registering the listener routes onInterstitialLoaded and onInterstitialClose to this
        // activity, which is what sets startAdLoaded and ends the screen after the ad.
        if (TimerAdsManager.getInstance()!=null) {
            TimerAdsManager.getInstance().setAdManagerListener(LoadingActivity.this);
        }


        startMainTimer();
    }

    private void loadLogo(){
        // read current language from shared prefs
        SharedPreferences localePreference = getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = localePreference.getString("Language", "en");
        ImageView logo = findViewById(R.id.logoImageView);
        int logoID = getResources().getIdentifier("logo_" + lang, "drawable", getPackageName());
        // incase logo does not exist for current language set to default logo(english template)
        if (logoID == 0) {
            logoID = getResources().getIdentifier("logo_en", "drawable", getPackageName());
        }
        // A fresh Object as Glide signature gives each load a distinct cache key, so the logo is
        // not served from a cached entry for another language.
        ObjectKey objKey = new ObjectKey(new Object());
        GlideApp.with(LoadingActivity.this).load(logoID).signature(objKey).into(logo);

    }


    private void startMainTimer() {

        // The bar maximum is one percent above the duration, e.g. 8000 ms gives 8080, so a
        // progress of loadingTime leaves the bars just short of full.
        long max = loadingTime + (loadingTime / 100);

        loadingProgressbar.setMax((int) max);
        loadingProgressbar2.setMax((int) max);
        loadingProgressbar3.setMax((int) max);

        setProgressBarValues(0);

        // The tick interval of loadingTime / 100 gives about one hundred ticks over the run.
        mCountDownTimer = new CountDownTimer(loadingTime, loadingTime / 100) {

            @Override
            public void onTick(long mi) {
                loadingPercent.setText(getPercent((int) (loadingTime - mi)));
                setProgressBarValues((int) (loadingTime - mi));
                // The check uses the value from the previous tick, so once the saved remaining
                // time drops below 2000 it is held at 2000, giving a resumed timer at least that
                // long.
                if (loadingTime2 < 2000) {
                    loadingTime2 = 2000;
                } else {
                    loadingTime2 = mi;
                }
                // This simplifies to mi >= 3000: the ad may only interrupt while three seconds or
                // more remain, e.g. with 8000 ms it can fire during the first 5000 ms; with a
                // duration under 3000 ms it never does and only onFinish can show the ad.
                if ((loadingTime - mi) <= (loadingTime - 3000)) {
                    if(startAdLoaded){
                        mCountDownTimer.cancel();
                        mCountDownTimer = null;
                        showStartAd();
                    }

                }
            }

            @Override
            public void onFinish() {
                // Go to the main activity if the start ad could not be shown
                if(TimerAdsManager.getInstance()==null || !TimerAdsManager.getInstance().showStartAd()){
                    loadingPercent.setText(getPercent((int) loadingTime));
                    mCountDownTimer = null;
                    startNewActivity();
                }

            }
        }.start();
    }

    private void setProgressBarValues(int value){
        loadingProgressbar.setProgress(value);
        loadingProgressbar2.setProgress(value);
        loadingProgressbar3.setProgress(value);
    }

    private void startSecondTimer() {
        // Each remaining period is again split into about one hundred ticks.
        tick = loadingTime2 / 100;
        try {
            mCountDownTimerSecond = new CountDownTimer(loadingTime2, tick) {
                @Override
                public void onTick(long mi) {
                    // Progress is still measured against loadingTime, so if paused with 5000 of
                    // 8000 ms left, the bars move from 3000 to 8000 and the percent from 37% to
                    // 100%.
                    setProgressBarValues((int) (loadingTime - mi));
                    loadingPercent.setText(getPercent((int) (loadingTime - mi)));
                    // The floor for the saved remaining time here is 1000 ms, not the 2000 used by
                    // the first timer.
                    if (loadingTime2 < 1000) {
                        loadingTime2 = 1000;
                    } else {
                        loadingTime2 = mi;
                    }
                    if ((loadingTime - mi) <= (loadingTime - 3000)) {
                        if(startAdLoaded){
                            mCountDownTimerSecond.cancel();
                            mCountDownTimerSecond = null;
                            showStartAd();
                        }

                    }
                }

                @Override
                public void onFinish() {

                    // Go to the main activity if the start ad could not be shown
                    if(TimerAdsManager.getInstance()==null || !TimerAdsManager.getInstance().showStartAd()){
                        loadingPercent.setText(getPercent((int) loadingTime));
                        mCountDownTimerSecond = null;
                        startNewActivity();
                    }

                }

            }.start();
        } catch (ArithmeticException e) {
            // counter ticker cannot be divided by 0
            // fall back to a short fixed timer of 1.5 seconds
            new CountDownTimer(1500, 1500 / 2) {

                @Override
                public void onTick(long mi) {

                }

                @Override
                public void onFinish() {
                    // Go to the main activity if the start ad could not be shown
                    if(TimerAdsManager.getInstance()==null || !TimerAdsManager.getInstance().showStartAd()){
                        loadingPercent.setText(getPercent((int) loadingTime));
                        mCountDownTimerSecond = null;
                        startNewActivity();
                    }

                }
            }.start();
        }
    }

    private String getPercent(int mi) {
        // Formats elapsed time as a whole percentage of loadingTime with at least two digits, e.g.
        // 400 of 8000 ms gives "05%" and 8000 gives "100%".
        return String.format(Locale.getDefault(), "%02d", (int) ((float) mi / loadingTime * 100)) + "%";
    }

    private void initLayouts() {

        loadingPercent = findViewById(R.id.loadingPercent);
        loadingProgressbar = findViewById(R.id.progressBarLoading);
        loadingProgressbar2 = findViewById(R.id.progressBarLoading2);
        loadingProgressbar3 = findViewById(R.id.progressBarLoading3);

        // Each bar spins at its own period, from three seconds per turn down to one.
        loadingProgressbar.startAnimation(createRotationObject(3000));
        loadingProgressbar2.startAnimation(createRotationObject(2000));
        loadingProgressbar3.startAnimation(createRotationObject(1000));

    }

    /**
     * The empty body ignores the back button, so the user cannot leave while loading.
     */
    @Override
    public void onBackPressed() {
    }


    private RotateAnimation createRotationObject(long rotationRate) {
        // Pivots at half the view's width and height so each bar spins about its own centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(rotationRate);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        return rotate;
    }

    public void startNewActivity() {
        // Several callbacks can reach here, so the flag keeps a second MainActivity from being
        // started.
        if (!startedActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            startedActivity = true;
            finish();
        }
    }


    @Override
    public void onInterstitialLoaded(String isStartAd) {
        // Only a start-ad interstitial sets the flag; other interstitial types are ignored.
        if (isStartAd.equalsIgnoreCase(getString(R.string.StartAd))) {
            startAdLoaded = true;
        }
    }

    private void showStartAd(){
        // Fills the bars and shows 100% before the ad covers the screen.
        setProgressBarValues((int) loadingTime);
        loadingPercent.setText(getPercent((int) loadingTime));
        if(TimerAdsManager.getInstance()!=null) {
            if(mCountDownTimer!=null){
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            if (mCountDownTimerSecond!=null){
                mCountDownTimerSecond.cancel();
                mCountDownTimerSecond = null;
            }
            // Clears the flag set by onPause, since the timers it would restart have just been
            // cancelled.
            resumeCounter = false;
            // Both timers are gone, so an ad that can't be shown after all moves on here.
            if (!TimerAdsManager.getInstance().showStartAd()) {
                startNewActivity();
            }
        }


    }

    @Override
    public void onInterstitialClose(String isStartAd) {
        startNewActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // inApp is true while this screen is in the foreground and set false again in onPause.
        TimerAdsManager.inApp = true;

        // resumeCounter is false after onCreate, so the first resume leaves the main timer
        // running; after a pause the paused main timer is dropped and a second timer starts from
        // loadingTime2.
        if(resumeCounter){
            if(mCountDownTimer!=null){
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            startSecondTimer();

        }
    }



    @Override
    protected void onPause() {
        super.onPause();

        TimerAdsManager.inApp = false;
        if(mCountDownTimer!=null){
            mCountDownTimer.pause();
        }
        if(mCountDownTimerSecond!=null){
            mCountDownTimerSecond.pause();
        }
        // Marks that the next onResume must rebuild the countdown from the saved remaining time.
        resumeCounter = true;

    }

    /**
     * This and the other empty callbacks below are unused here, since this screen only reacts to
     * interstitial load and close.
     */
    @Override
    public void onRewardedVideoEnds(String isStartAd, boolean isAdFinished) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onInterstitialShow(String isStartAd) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }
}
