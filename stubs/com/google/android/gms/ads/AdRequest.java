/*
 * Stand-in for Google Mobile Ads (not served by any registry reachable here). No ad network is
 * reachable from this app's hosts: every load reports its failure to the listener on the main
 * thread, and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
