/*
 * Lets the user pick the app language from a list of language codes and store it under "Language"
 * in the "Locale" preferences. The adapter reports each pick through changeLanguage, which records
 * the code and reveals the save button. The back and save buttons both go through onBackPressed,
 * which first offers the ads manager an interstitial. The screen finishes either at once, when no
 * ad is shown, or later in onInterstitialClose. In both paths restartMainActivity relaunches
 * MainActivity in a cleared task, but only after a save.
 */
package com.example.timerhubproject.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.R;
import com.example.timerhubproject.adapter.LanguageAdapter;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener,
        TimerAdsManager.AdManagerListener, LanguageAdapter.LanguageInterface {

    View btnBack;
    View btnSave;

    /**
     * Codes from R.array.languagesProgrammer; adapter positions index this array directly in
     * changeLanguage.
     */
    String[] languages;
    /**
     * Starts as the stored code, then holds the latest pick; it is written to preferences only by
     * the save button.
     */
    String currentLanguage;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LanguageAdapter mAdapter;

    RelativeLayout bannerHolder;

    /**
     * Decides whether leaving this screen rebuilds the task; back clears it, save sets it.
     */
    boolean savedLanguage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On failure the activity shows a toast and returns at once, so the code below never
        // touches views that initLayout did not bind.
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_language);
            initLayout();
        } catch (Exception|OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        calculateScreen();

        languages = getResources().getStringArray(R.array.languagesProgrammer);
        SharedPreferences prefs = getSharedPreferences("Locale",Context.MODE_PRIVATE);
        currentLanguage = prefs.getString("Language","en");
        // Finds the index of the stored code ignoring case; with no match, language stays 0 and
        // the first entry is preselected.
        int count = 0;
        int language = 0;
        for (String item : languages) {
            if (item.equalsIgnoreCase(currentLanguage)){
                language = count;
                break;
            }
            count++;
        }
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new LanguageAdapter(this,language,this);
        mRecyclerView.setAdapter(mAdapter);

        new TimerAdsManager(this,false);
        if (TimerAdsManager.getInstance()!=null) TimerAdsManager.getInstance().setAdManagerListener(this);
        initBannerAM();

        ((TextView) findViewById(R.id.timerName)).setText(getString(R.string.languageText));
        findViewById(R.id.audioBtn).setVisibility(View.GONE);
        findViewById(R.id.saveBtn).setVisibility(View.INVISIBLE);
        findViewById(R.id.descBtn).setVisibility(View.GONE);
    }

    /**
     * Estimates the list height as one fifth of 90% of the screen width per row, plus a margin per
     * row. Example: width 1080, 10 entries and a 16px margin give 194.4 × 10 + 160 = 2104. Against
     * a 2340px height the limit is 2199.6, so the list is fixed at 2104px; when the estimate
     * reaches the limit, the layout height is left as it is.
     */
    private void calculateScreen() {

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();// Get screen width and height
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float languagesCount = (float)getResources().getStringArray(R.array.languages).length;

        int listHeight = (int) ((width * 0.9f / 5f) * languagesCount  + getResources().getDimension(R.dimen.languageItemMargin) * languagesCount);

        if (listHeight < height - (0.06f * height)) {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            layoutParams.height = listHeight;
            mRecyclerView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Adds the manager's banner view to the holder, and only when both the holder and a manager
     * instance exist.
     */
    private void initBannerAM() {
            if (bannerHolder!=null) {
                if (TimerAdsManager.getInstance()!= null) {
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                } else {
                    bannerHolder = findViewById(R.id.bannerLayout);
                    bannerHolder.removeAllViews();
                    if (TimerAdsManager.getInstance()!= null) bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
    }

    private void initLayout() {
        btnBack = findViewById(R.id.backBtn);
        btnSave = findViewById(R.id.saveBtn);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.languageRV);

        bannerHolder = findViewById(R.id.bannerLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                savedLanguage = false;
                onBackPressed();
                break;
            case R.id.saveBtn:
                SharedPreferences prefs = getSharedPreferences("Locale",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor;
                editor = prefs.edit();
                editor.putString("Language",currentLanguage);
                editor.apply();
                savedLanguage = true;
                onBackPressed();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // When showAd reports that an ad is shown, finishing is left to onInterstitialClose so the
        // screen stays under the ad.
        if (TimerAdsManager.getInstance()==null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad))) {
            restartMainActivity();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerAdsManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerAdsManager.inApp = true;
        // Re-registers on every resume so the shared manager's callbacks reach this screen again
        // after it returns to the foreground.
        if (TimerAdsManager.getInstance()!=null) TimerAdsManager.getInstance().setAdManagerListener(this);
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) { }

    @Override
    public void onNativeClicked() { }

    @Override
    public void onInterstitialLoaded(String source) {}

    @Override
    public void onInterstitialShow(String source) {}

    @Override
    public void onInterstitialClose(String source) {
        restartMainActivity();
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String source, boolean rewarded) { }

    /**
     * Replaces the clicked banner with a fresh one, destroying the old AdView first; the cast
     * relies on the holder's first child being the banner added here.
     */
    @Override
    public void onBannerClicked() {
        if (bannerHolder!=null&&bannerHolder.getChildCount()>0) {
            ((AdView)bannerHolder.getChildAt(0)).destroy();
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance()!= null) bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (bannerHolder!=null) bannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder!=null) bannerHolder.setVisibility(View.GONE);
    }

    void restartMainActivity() {
        if (savedLanguage) {
            Intent intent = new Intent(this, MainActivity.class);
            // Starting in a new, cleared task drops every existing screen, so all of them are
            // recreated from MainActivity after the language change.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception|OutOfMemoryError e) {}
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // Destroys the banner's AdView when the activity is torn down.
        if (bannerHolder!=null&&bannerHolder.getChildCount()>0) ((AdView)bannerHolder.getChildAt(0)).destroy();
    }

    /**
     * Shows the save button on the first pick only; later picks just overwrite currentLanguage
     * with the code at that position.
     */
    @Override
    public void changeLanguage(int position) {
        if (btnSave!=null) if (btnSave.getVisibility()!=View.VISIBLE) btnSave.setVisibility(View.VISIBLE);
        currentLanguage = languages[position];

    }
}
