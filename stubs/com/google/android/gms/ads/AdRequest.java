// Stand-in for Google Mobile Ads (an ad service that cannot be had here): a request carries
// nothing; see README.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
