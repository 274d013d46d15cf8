/*
 * Stand-in for Google Mobile Ads (not served by any registry reachable here). No ad network is
 * reachable from this app's hosts: every load reports its failure to the listener on the main
 * thread, and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
