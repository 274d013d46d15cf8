/*
 * Shows the timers of one category in a vertical list, with the category taken from an int extra
 * on the launching intent. onCreate applies the app locale, creates the ad manager, registers this
 * screen as its listener, builds the list and sets the header text from the category. The banner
 * holder is shown or hidden by the manager's banner callbacks. Back may show an interstitial
 * first, and in that case the screen closes only in onInterstitialClose. onPause and onResume
 * toggle the static TimerAdsManager.inApp flag, and onResume registers this screen as the listener
 * again.
 */
package com.example.timerhubproject.timers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.timerhubproject.R;
import com.example.timerhubproject.adapter.TimerListAdapter;
import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.GlideApp;
import com.example.timerhubproject.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ListTimersActivity extends AppCompatActivity implements TimerAdsManager.AdManagerListener{

    int categoryType;
    Intent mIntent;
    RelativeLayout bannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the locale is in effect when the layout and its
        // strings are inflated.
        LocaleHelper.setAppLocale(this);
        setContentView(R.layout.activity_list_timers);
        // The constructed object is not kept here; every later use goes through getInstance, which
        // is null-checked each time.
        new TimerAdsManager(this,false);
        if (TimerAdsManager.getInstance()!=null){
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
        mIntent = getIntent();
        // A missing extra gives 1, which falls to the default case below and shows the
        // healthy-body title.
        categoryType = mIntent.getIntExtra(getString(R.string.timerCategoryType), 1);
        // createRV passes categoryType to the adapter, so it must run after categoryType is read
        // on the line above.
        createRV();
        TextView timerNameTW = (TextView) findViewById(R.id.timerName);
        // Example: 3 gives the relax title and 2 the healthy-mind title; 1, or any other value,
        // gives the healthy-body title.
        switch (categoryType){
            case 3:
                timerNameTW.setText(getString(R.string.relaxText));
                break;
            case 2:
                timerNameTW.setText(getString(R.string.healthyMindText));
                break;
            default:
                timerNameTW.setText(getString(R.string.healthyBodyText));
        }
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initBannerAM();
        // These header buttons come from a shared header layout and have no use on a list screen,
        // so they stay hidden but keep their space.
        findViewById(R.id.audioBtn).setVisibility(View.INVISIBLE);
        findViewById(R.id.saveBtn).setVisibility(View.INVISIBLE);
        findViewById(R.id.descBtn).setVisibility(View.INVISIBLE);
    }

    /**
     * Adds the manager's banner view to the holder. Nothing happens when the layout has no banner
     * holder, and no banner is added while getInstance returns null.
     */
    private void initBannerAM(){
        if (bannerHolder!=null){
            if (TimerAdsManager.getInstance()!=null){
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            } else {
                bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
                bannerHolder.removeAllViews();
                if (TimerAdsManager.getInstance()!=null){
                    bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Builds the timer list. The adapter receives the category and chooses which timers to list.
     */
    private void createRV(){
        RecyclerView timersListRV = (RecyclerView) findViewById(R.id.timerListRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // Tells the RecyclerView that item changes never change its own size.
        timersListRV.setHasFixedSize(true);
        timersListRV.setLayoutManager(linearLayoutManager);
        TimerListAdapter timerListAdapter = new TimerListAdapter(this,categoryType);
        timersListRV.setAdapter(timerListAdapter);
    }

    @Override
    public void onBackPressed(){
        // Back finishes here unless showAd returns true. When it returns true, the activity
        // stays open until onInterstitialClose calls finish.
        if (TimerAdsManager.getInstance()==null || !TimerAdsManager.getInstance().showAd(getString(R.string.Ad))){
            finish();
        }
    }

    /**
     * Frees Glide's memory cache, then destroys the banner ad view that initBannerAM or
     * onBannerClicked placed as the holder's first child.
     */
    @Override
    public void onDestroy() {
        // Any exception or OutOfMemoryError from Glide is swallowed so that destruction always
        // goes on to super.onDestroy and the banner teardown.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored){

        }
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is false while this screen is paused and true again once it resumes.
        TimerAdsManager.inApp=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerAdsManager.inApp=true;
        // The listener is set again on every resume, so ad callbacks reach this screen once it is
        // back in front.
        if (TimerAdsManager.getInstance()!=null){
            TimerAdsManager.getInstance().setAdManagerListener(this);
        }
        // The holder is looked up again only if it is null, and then refilled with a fresh banner.
        if (bannerHolder==null){
            bannerHolder = (RelativeLayout) findViewById(R.id.bannerLayout);
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance()!=null){
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * This screen shows no native ads and reacts to none of the interstitial load, show or
     * rewarded-video events, so these callbacks are empty.
     */
    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onInterstitialShow(String adType) {

    }

    /**
     * A banner that fails to load has its holder collapsed, so the space is freed.
     */
    @Override
    public void onBannerFailedToLoad() {
        if (bannerHolder!=null){
            bannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * The holder becomes visible only once a banner has actually loaded.
     */
    @Override
    public void onBannerLoaded() {
        if (bannerHolder!=null){
            bannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInterstitialLoaded(String adType) {

    }

    /**
     * Completes the back press that showAd took over in onBackPressed.
     */
    @Override
    public void onInterstitialClose(String adType) {
        finish();
    }

    /**
     * After a click, the old banner view is destroyed and replaced with a new one from the
     * manager. Nothing happens if the holder is empty.
     */
    @Override
    public void onBannerClicked() {
        if (bannerHolder != null && bannerHolder.getChildCount() > 0) {
            ((AdView) bannerHolder.getChildAt(0)).destroy();
            bannerHolder.removeAllViews();
            if (TimerAdsManager.getInstance()!=null){
                bannerHolder.addView(TimerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String adId, boolean load) {

    }
}
