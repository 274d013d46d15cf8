/*
 * Stand-in for Unity Ads (not served by any registry reachable here). No ad network is reachable:
 * initialisation reports an error to the listener and no placement is ever ready.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
