// Stand-in for the StartApp full-screen ad (an ad service that cannot be had here): showAd shows
// nothing; see README.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
