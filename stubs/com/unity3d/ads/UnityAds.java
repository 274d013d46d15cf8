/*
 * Stand-in for Unity Ads (not served by any registry reachable here). No ad network is reachable:
 * initialisation reports an error to the listener and no placement is ever ready.
 */
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED }

    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no ad network reachable");
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** Never reached: no placement is ever ready. */
    public static void show(Activity activity, String placementId) {
    }
}
