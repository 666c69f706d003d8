// Stand-in for Google Mobile Ads (an ad service that cannot be had here): the listener an
// InterstitialAd calls; see README.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
