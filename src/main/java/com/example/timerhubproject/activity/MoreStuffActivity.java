/*
 * A settings-style screen that offers links to language, privacy policy, rating, sharing and more
 * apps, a dark-theme switch, and a banner or native ad from the shared TimerAdsManager. onCreate
 * wires the views, registers this activity as the manager's listener and loads the saved theme
 * flag. onResume re-registers the listener and requests a native ad. A loaded native ad hides the
 * banner for good through nativeLoaded. The theme choice is applied at once on click, and onPause
 * writes it to SharedPreferences only if it differs from the value read at creation.
 */
package com.example.timerhubproject.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.example.timerhubproject.R;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class MoreStuffActivity extends AppCompatActivity implements TimerAdsManager.AdManagerListener, View.OnClickListener {

    SwitchMaterial switchMaterial;
    RelativeLayout bannerHolder, nativeHolder;
    ImageView backBtn;
    ConstraintLayout moreAppsBtn, privacyBtn, shareBtn, rateBtn, languageBtn;
    /**
     * nativeClicked lets onResume skip one native request after a click has already asked for one;
     * nativeLoaded keeps a later banner load from showing the banner again.
     */
    private boolean nativeClicked = false, nativeLoaded = false;
    /**
     * Theme flag as read from preferences in onCreate; onPause compares the switch against it to
     * decide whether to write.
     */
    boolean darkThemeState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_more_stuff);
        // The new object is not kept; the shared instance is then read through getInstance, which
        // may still be null, so each use below is null-checked.
        new TimerAdsManager(this, false);
        if (TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);

        // initLayout must run before initClickListeners and initBannerAM, which use the fields it
        // fills.
        initLayout();
        initClickListeners();
        initBannerAM();

        switchMaterial = findViewById(R.id.switch_theme);
        // Index 0 pairs with the unchecked state and index 1 with the checked state in the states
        // array below, so both arrays must keep the same order.
        int[] colors = new int[]{
                ContextCompat.getColor(this, R.color.loading_end),//off
                ContextCompat.getColor(this, R.color.loading_start)//on
        };
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        ColorStateList myList = new ColorStateList(states, colors);
        Drawable thumbDrawable = DrawableCompat.wrap(switchMaterial.getThumbDrawable());
        DrawableCompat.setTintList(thumbDrawable, myList);
        switchMaterial.setOnClickListener(this);

        SharedPreferences dataSavingSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.darkSPName), Context.MODE_PRIVATE);

        // With no saved value the default is true, so a first run shows the switch on.
        darkThemeState = dataSavingSharedPreferences.getBoolean(getString(R.string.darkThemeKey), true); // true for dark mode
        switchMaterial.setChecked(darkThemeState);
    }

    private void initClickListeners() {
        backBtn.setOnClickListener(this);
        languageBtn.setOnClickListener(this);
        rateBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        privacyBtn.setOnClickListener(this);
        moreAppsBtn.setOnClickListener(this);
    }

    private void initLayout() {
        backBtn = findViewById(R.id.backBtn);
        languageBtn = findViewById(R.id.languageHolder);
        rateBtn = findViewById(R.id.rateHolder);
        shareBtn = findViewById(R.id.shareHolder);
        privacyBtn = findViewById(R.id.privacyPolicyHolder);
        moreAppsBtn = findViewById(R.id.moreAppsHolder);
        bannerHolder = findViewById(R.id.bannerLayout);
        nativeHolder = findViewById(R.id.native_ad_holder);
    }

    /**
     * Adds the manager's banner view to the holder when both exist; with no manager nothing is
     * added.
     */
    private void initBannerAM() {
        if (bannerHolder != null) {
            if (TimerAdsManager.getInstance() != null) {
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            } else {
                bannerHolder = findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();
                if (TimerAdsManager.getInstance() != null)
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Every click on this screen comes here; the view id decides the action, and unknown ids
        // do nothing.
        switch (view.getId()) {
            case R.id.languageHolder: {
                startActivity(new Intent(MoreStuffActivity.this, LanguageActivity.class));
                break;
            }
            case R.id.privacyPolicyHolder: {
                startActivity(new Intent(MoreStuffActivity.this, PrivacyPolicyActivity.class));
                break;
            }
            case R.id.rateHolder: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateLink))));
                break;
            }
            case R.id.shareHolder: {
                // The shared body is the store rating link and the subject is the app name.
                ShareToAll(getString(R.string.app_name), getString(R.string.rateLink));
                break;
            }
            case R.id.moreAppsHolder: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsLink))));
                break;
            }
            case R.id.backBtn: {
                onBackPressed();
                break;
            }
            case R.id.switch_theme: {
                // The switch has already toggled when the click arrives, so isChecked is the new
                // choice; it is persisted only later, in onPause.
                if (switchMaterial.isChecked())
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            }
        }
    }


    /**
     * Builds a plain-text send intent and shows it through a system chooser titled with
     * shareLinkText.
     */
    public void ShareToAll( String title, String bodyText){
        Intent shareint = new Intent(Intent.ACTION_SEND);
        shareint.setType("text/plain");
        int flag;
        flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        shareint.addFlags(flag);

        shareint.putExtra(Intent.EXTRA_SUBJECT,title);
        shareint.putExtra(Intent.EXTRA_TEXT, bodyText);
        startActivity(Intent.createChooser(shareint,getString(R.string.shareLinkText)));
    }


    @Override
    public void onBackPressed() {
        // Back finishes here when there is no manager or showAd returns false; when an
        // interstitial is shown, the screen stays open until onInterstitialClose finishes it.
        if(TimerAdsManager.getInstance() == null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }


    @Override
    public void onDestroy() {
        try {
            // Clearing Glide's memory cache can throw or run out of memory; either is ignored so
            // the rest of teardown still runs.
            GlideApp.get(MoreStuffActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // Casts the first child to AdView, which holds only while the holder's content came from
        // getBanner.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as not in the foreground for the ad manager; onResume sets it back.
        TimerAdsManager.inApp = false;
        // Example: saved true, user turns the switch off, so false is written; if the switch is
        // back to true nothing is written.
        if( darkThemeState != switchMaterial.isChecked()) {
            SharedPreferences dataSavingSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.darkSPName), Context.MODE_PRIVATE);
            dataSavingSharedPreferences.edit().putBoolean(getString(R.string.darkThemeKey), switchMaterial.isChecked()).apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerAdsManager.inApp = true;
        if (TimerAdsManager.getInstance() != null)
            TimerAdsManager.getInstance().setAdManagerListener(this);
        // After a native click, onNativeClicked already requested a new ad, so this resume skips
        // the request once and clears the flag.
        if (TimerAdsManager.getInstance() != null && !nativeClicked)
            TimerAdsManager.getInstance().getNativeAd();
        else if (nativeClicked)
            nativeClicked = false;
        // Only rebuilds the banner when the holder field is null.
        if (bannerHolder == null) {
            bannerHolder = findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onInterstitialLoaded(String screenName) {
    }

    @Override
    public void onInterstitialShow(String screenName) {

    }

    @Override
    public void onInterstitialClose(String screenName) {
        // Reached after an interstitial shown from onBackPressed is dismissed, which completes the
        // back action.
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String screenName, boolean isFromInterstitial) {
    }

    @Override
    public void onNativeClicked() {
        if (TimerAdsManager.getInstance() != null) {
            TimerAdsManager.getInstance().getNativeAd();
            // Set so the next onResume does not request a second native ad.
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // With no ad or no holder the native area is hidden and the banner is left as it is.
        if (nativeAd == null || nativeHolder == null) {
            if (nativeHolder != null)
                nativeHolder.setVisibility(View.GONE);
            return;
        }
        nativeLoaded = true;
        // The banner stays hidden from here on because onBannerLoaded checks nativeLoaded.
        bannerHolder.setVisibility(View.GONE);
        // Each text view is registered on the ad view before setNativeAd so the SDK can track it.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_small, null);
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
        ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
        ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));
        adView.setNativeAd(nativeAd);
        nativeHolder.removeAllViews();
        nativeHolder.setVisibility(View.VISIBLE);
        nativeHolder.addView(adView);
    }

    /**
     * Example: a 35-character headline with length 30 becomes its first 30 characters plus "...",
     * 33 in all; exactly 30 characters passes unchanged, and null gives an empty string.
     */
    private CharSequence reformatText(CharSequence text, int length) {
        if (text != null) {
            if (text.length() > length)
                return text.subSequence(0, length) + "...";
            else
                return text;
        } else {
            return "";
        }
    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner with a fresh one from the manager after destroying the old
        // AdView.
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance() != null)
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // Skipped once a native ad is shown so the two ad types are never visible together.
        if (bannerHolder != null && !nativeLoaded)
            bannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder != null)
            bannerHolder.setVisibility(View.GONE);
    }

}
