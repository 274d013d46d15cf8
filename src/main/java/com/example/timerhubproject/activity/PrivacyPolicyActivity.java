/*
 * A screen that shows the privacy policy text with tappable links, registered as a listener of the
 * shared TimerAdsManager. If its layout cannot be inflated it shows an error toast and closes
 * before any ad setup. Back may show an interstitial first, and closing that interstitial finishes
 * the screen. Every ad callback except interstitial close does nothing here.
 */
package com.example.timerhubproject.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.timerhubproject.R;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends AppCompatActivity implements TimerAdsManager.AdManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_privacy_policy);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);

        TextView t1 = findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod lets links inside these text views respond to taps.
        t1.setMovementMethod(LinkMovementMethod.getInstance());
        TextView t2 = findViewById(R.id.txtPrivacyPolicyLink);
        t2.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onBackPressed() {
        // Finishes when there is no manager or no interstitial is shown; otherwise
        // onInterstitialClose finishes it.
        if (TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground flag for the ad manager, cleared on pause and set again on resume.
        TimerAdsManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerAdsManager.inApp = true;
    }


    @Override
    public void onInterstitialLoaded(String screenName) {

    }

    @Override
    public void onInterstitialShow(String screenName) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onInterstitialClose(String screenName) {
        // Completes the back action that showed the interstitial.
        PrivacyPolicyActivity.this.finish();
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String screenName, boolean isFromInterstitial) {

    }
}
