// Stand-in for Facebook Audience Network's interstitial: never loaded, shows nothing.
package com.facebook.ads;

public class InterstitialAd implements Ad {

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
