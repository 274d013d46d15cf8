/*
 * Stand-in for Google Mobile Ads (not served by any registry reachable here). No ad network is
 * reachable from this app's hosts: every load reports its failure to the listener on the main
 * thread, and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.failLater(adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
