package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK (an ad service, not rebuilt): initialize does nothing.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
