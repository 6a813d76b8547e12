/*
 * Stand-in for Google Mobile Ads' banner-loaded listener (an ad service; see README). Rule: AdLoader
 * hands it the banner it served.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public interface OnAdManagerAdViewLoadedListener {
    void onAdManagerAdViewLoaded(AdManagerAdView adManagerAdView);
}
