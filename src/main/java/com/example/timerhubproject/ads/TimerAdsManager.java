/*
 * Wraps the Google Mobile Ads and Unity Ads SDKs behind one process-wide object that loads and
 * shows ads and reports their events to a single AdManagerListener. The constructor stores itself
 * in the static instance. It then either loads a start interstitial first, whose load or failure
 * calls initAllAds, or goes straight to initAllAds, which builds one interstitial per configured
 * ad unit and starts loading them. showAd counts calls per placement index and shows that
 * placement's interstitial at its fire rate, falling back to a Unity video when the interstitial
 * is not loaded. Banners, native ads and Unity rewarded videos are requested on demand, and all of
 * them first check that the hasAds string resource equals "yes".
 */
package com.example.timerhubproject.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.timerhubproject.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class TimerAdsManager {

    private Context mContext;
    private AdManagerListener adManagerListener;
    private UnityAdsListener unityAdsListener;
    /**
     * Ad unit ids for the placement interstitials; a placement's index here is the number callers
     * pass to showAd as a string.
     */
    private String[] placementsAM;
    private List<InterstitialAd> amInterstitialAds;
    /**
     * Fire rates kept as strings and parsed on each showAd call; index i must line up with
     * placementsAM index i.
     */
    private String[] fireRates;
    /**
     * Per-placement call counters for showAd, created and zeroed in initAllAds, so they are null
     * until that has run.
     */
    private int[] fireRateCounter;
    private Activity activityUnityAd;
    /**
     * Set by the first constructor call and cleared only by exitApp; later constructor calls
     * return early while it is non-null.
     */
    public static TimerAdsManager instance;
    /**
     * Set to true by the constructor; showAd and showStartAd show nothing while it is false.
     */
    public static boolean inApp;
    private ArrayList<UnifiedNativeAd> arrayNativeAd;
    /**
     * Cleared by the placement interstitials' onAdLoaded and onAdFailedToLoad, and set again when
     * onAdClosed starts a reload.
     */
    private boolean startedLoading = false;
    /**
     * True from the moment showAd shows an interstitial until that ad's onAdClosed fires;
     * meanwhile showAd returns false without counting the call.
     */
    private boolean interstitialIsShow = false;
    private InterstitialAd amStartInterstitialAd;

    /**
     * Guards initAllAds so the placement interstitials and counters are built only once per
     * manager.
     */
    private boolean isAllAdsInit = false;

    /**
     * One request object reused for the placement interstitials and banners.
     */
    private AdRequest adRequest;

    /**
     * Placement arguments are either a placement index as a string or the text of the StartAd,
     * ExitAd or RewardVideo string resources.
     */
    public interface AdManagerListener {
        void onInterstitialLoaded(String ad_placement);

        void onInterstitialShow(String ad_placement);

        void onInterstitialClose(String ad_placement);

        void onBannerLoaded();

        void onBannerFailedToLoad();

        void onBannerClicked();

        void onNativeLoaded(UnifiedNativeAd unifiedNativeAd);

        void onNativeClicked();

        void onRewardedVideoEnds(String ad_placement, boolean userFinishedTheVideo);
    }

    public TimerAdsManager(Context context, boolean loadStartAd) {
        // A second construction leaves the new object without a context or request, so the working
        // manager is the one returned by getInstance.
        if (instance != null) {
            return;
        }
        adRequest = new AdRequest.Builder().build();
        instance = this;
        arrayNativeAd = new ArrayList<>();
        mContext = context;
        try {
            // The SDK is initialized only when the AdMobAppID resource is non-empty and differs
            // from that literal, ignoring case; any exception here is swallowed, so startup
            // continues without it.
            if (!"app_id_za_adMob".equalsIgnoreCase(mContext.getString(R.string.AdMobAppID)) && mContext.getString(R.string.AdMobAppID).length() > 0) {
                MobileAds.initialize(mContext, mContext.getString(R.string.AdMobAppID));
            }
        } catch (Exception e) {
        }
        placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
        fireRates = mContext.getResources().getStringArray(R.array.fireRate);
        inApp = true;
        unityAdsListener = new UnityAdsListener();
        // With ads disabled nothing is loaded, so isAllAdsInit stays false.
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (loadStartAd) {
                loadAMStartInterstitial();
            } else {
                initAllAds();
            }
        }
    }

    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    public static TimerAdsManager getInstance() {
        return instance;
    }

    /**
     * The start ad reports the StartAd string as its placement; its load result, success or
     * failure, is what triggers initAllAds, so placement interstitials load only after it settles.
     */
    private void loadAMStartInterstitial() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            AdRequest adRequest1 = new AdRequest.Builder().build();
            if (amStartInterstitialAd == null) {
                amStartInterstitialAd = new InterstitialAd(mContext);
                amStartInterstitialAd.setAdUnitId(mContext.getString(R.string.startAM));
                amStartInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.v("INTERSTITIAL_START_AM", "onAdClosed");
                        if (adManagerListener != null) {
                            adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.v("INTERSTITIAL_START_AM", "Error: " + String.valueOf(errorCode));
                        initAllAds();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.v("INTERSTITIAL_START_AM", "onAdLoaded");
                        if (adManagerListener != null) {
                            adManagerListener.onInterstitialLoaded(mContext.getResources().getString(R.string.StartAd));
                        }
                        initAllAds();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (adManagerListener != null) {
                            Log.v("INTERSTITIAL_START_AM", "onAdOpened");
                            adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
                        }
                    }
                });
            }
            if (!amStartInterstitialAd.isLoaded() || !amStartInterstitialAd.isLoading()) {
                amStartInterstitialAd.loadAd(adRequest1);
            }
        }
    }

    private void initAllAds() {
        if (!isAllAdsInit) {
            isAllAdsInit = true;
            amInterstitialAds = new ArrayList<>();
            // Placement ads and their counters are indexed alike: the ad built from
            // placementsAM[i] at index i is shown when counter i reaches fireRates[i].
            fireRateCounter = new int[placementsAM.length];
            for (int i = 0; i < placementsAM.length; i++) {
                amInterstitialAds.add(initAMInterstitial(placementsAM[i], i));
                fireRateCounter[i] = 0;
            }
            loadAds();
        }
    }

    private void loadAds() {
        for (int i = 0; i < placementsAM.length; i++) {
            if (!amInterstitialAds.get(i).isLoaded() || !amInterstitialAds.get(i).isLoading()) {
                amInterstitialAds.get(i).loadAd(adRequest);
            }
        }
    }

    /**
     * Returns true only when the start interstitial has finished loading; callers must not wait
     * for a close event on a false result.
     */
    public boolean showStartAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes") && inApp) {
            if (amStartInterstitialAd != null && amStartInterstitialAd.isLoaded()) {
                amStartInterstitialAd.show();
                return true;
            }
        }
        return false;
    }

    // An interstitial is shown only on every N-th call per placement, N taken from the fireRate array.
    public boolean showAd(String ad_placement) {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes") && inApp) {
            if (isAllAdsInit) {
                if (!interstitialIsShow) {
                    // The placement string must be a decimal index into placementsAM: non-numeric
                    // text throws NumberFormatException, and an index past the arrays throws
                    // ArrayIndexOutOfBoundsException.
                    int placement = Integer.parseInt(ad_placement);
                    fireRateCounter[placement]++;
                    // Example: with a fire rate of "3", the first two calls raise the counter to 1
                    // and 2 and return false; the third reaches 3, resets it to 0 and tries to
                    // show. The counter starts at 1 after its first increment, so a rate of "0"
                    // never matches.
                    if (Integer.parseInt(fireRates[placement]) == fireRateCounter[placement]) {
                        fireRateCounter[placement] = 0;
                        if (amInterstitialAds.get(placement).isLoaded()) {
                            interstitialIsShow = true;
                            amInterstitialAds.get(placement).show();
                            return true;
                        } else {
                            // This allows only one load started from showAd to be pending. The
                            // flag is cleared when a load ends, in onAdLoaded or onAdFailedToLoad.
                            if (!startedLoading) {
                                startedLoading = true;
                                amInterstitialAds.get(placement).loadAd(adRequest);
                            }
                            // The due slot is not retried; the counter is already reset, so if no
                            // Unity video is ready the placement waits another full cycle.
                            return showUnityAd();
                        }
                    }
                }
            } else {
                // This call only starts initialization and is not counted toward any fire rate.
                initAllAds();
            }
        }
        return false;
    }

    public void getNativeAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            // Queued native ads are handed out oldest first; otherwise a new ad is requested and
            // delivered later through onNativeLoaded.
            if (arrayNativeAd.isEmpty()) {
                createNativeAd();
            } else {
                adManagerListener.onNativeLoaded(arrayNativeAd.remove(0));
            }
        }
    }

    private void createNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getString(R.string.nativeAM));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each loaded native ad goes straight to the listener without being queued.
                adManagerListener.onNativeLoaded(unifiedNativeAd);
            }
        });

        // Puts the AdChoices icon in the top-right corner of the native ad.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adManagerListener.onNativeClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.v("NATIVE_ADMOB: ", "onAdFailedToLoad = " + String.valueOf(errorCode));
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The placement index is captured so the callbacks below can report it back as a string and
     * reload the matching ad in amInterstitialAds.
     */
    private InterstitialAd initAMInterstitial(String placements, final int placementPosition) {
        InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(placements);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("INTERSTITIAL_AM", "onAdOpened");
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialShow(String.valueOf(placementPosition));
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("INTERSTITIAL_AM", "onAdLoaded");
                startedLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("INTERSTITIAL_AM", "Failed " + i);
                startedLoading = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("INTERSTITIAL_AM", "onAdClosed");
                // Clearing this lets showAd show interstitials again.
                interstitialIsShow = false;
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialClose(String.valueOf(placementPosition));
                }
                if (!amInterstitialAds.get(placementPosition).isLoading() || !amInterstitialAds.get(placementPosition).isLoaded()) {
                    startedLoading = true;
                    amInterstitialAds.get(placementPosition).loadAd(adRequest);
                }
            }
        });
        return interstitialAd;
    }


    /**
     * An AdView is always returned; with ads disabled it has no size, unit id or request and so
     * never loads.
     */
    public AdView getBanner(final Activity activity) {
        AdView adView = new AdView(activity);
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(activity.getResources().getString(R.string.bannerAM));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.v("BANNER_AM", "onAdOpened");
                    if (adManagerListener != null) {
                        adManagerListener.onBannerClicked();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.v("BANNER_AM", "onAdFailedToLoad = " + i);
                    if (adManagerListener != null) {
                        adManagerListener.onBannerFailedToLoad();
                    }
                }

                @Override
                public void onAdLoaded() {
                    Log.v("BANNER_AM", "onAdLoaded");
                    if (adManagerListener != null) {
                        adManagerListener.onBannerLoaded();
                    }
                }
            });
            // The shared request can only be null when the constructor returned early, which is
            // the case this branch covers.
            if (adRequest != null) {
                adView.loadAd(adRequest);
            } else {
                adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
        return adView;
    }


    /**
     * Must run before showUnityAd or showUnityAdReward, because both show on the activity saved
     * here.
     */
    public void loadUnityAds(Activity activity) {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            activityUnityAd = activity;
            if (unityAdsListener == null) {
                unityAdsListener = new UnityAdsListener();
            }
            // Initializes Unity Ads once per process with the exitUnity game id; later calls only
            // replace the stored activity.
            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(activityUnityAd, activityUnityAd.getResources().getString(R.string.exitUnity), unityAdsListener);
            }
        }
    }

    /**
     * Plays the DefaultVideo placement when Unity reports it ready; the listener reports it to
     * callers as the ExitAd placement.
     */
    public boolean showUnityAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (UnityAds.isReady(mContext.getString(R.string.DefaultVideo))) {
                UnityAds.show(activityUnityAd, mContext.getString(R.string.DefaultVideo));
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the reward video is not ready, so no onRewardedVideoEnds call follows in
     * that case.
     */
    public boolean showUnityAdReward() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (isUnityRewardLoaded()) {
                UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
                return true;
            }
        }
        return false;
    }

    private boolean isUnityRewardLoaded() {
        return UnityAds.isReady(mContext.getString(R.string.RewardVideo));
    }


    /**
     * Converts Unity placement ids into the labels used by AdManagerListener, matching the ids
     * without regard to case.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementsId) {
            Log.v("UNITY_ADS", "onUnityAdsReady");
        }

        @Override
        public void onUnityAdsStart(String placementsId) {
            if (adManagerListener != null) {
                if (placementsId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.ExitAd));
                } else if (placementsId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.RewardVideo));
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementsId, UnityAds.FinishState finishState) {
            if (adManagerListener != null) {
                if (placementsId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.ExitAd));
                }
                if (placementsId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
                    // Only COMPLETED counts as finished; any other finish state reports false.
                    if (UnityAds.FinishState.COMPLETED == finishState) {
                        adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), true);
                    } else {
                        adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), false);
                    }
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.v("UNITY_ADS", "onUnityAdsError = " + s);
        }
    }

    /**
     * After this, the next constructor call builds a fully initialized manager again; the static
     * inApp flag keeps its value.
     */
    public void exitApp() {
        instance = null;
    }

}
