/*
 * Stand-in for Google Mobile Ads (not served by any registry reachable here). No ad network is
 * reachable from this app's hosts: every load reports its failure to the listener on the main
 * thread, and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    /** Reports a failed load to the listener on the main thread, as the real SDK calls back. */
    static void failLater(final AdListener listener) {
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            });
        }
    }
}
