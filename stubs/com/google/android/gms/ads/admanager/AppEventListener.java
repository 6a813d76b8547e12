/*
 * Stand-in for Google Mobile Ads' app-event listener (an ad service; see README). Rule: told the
 * app events a shown creative sends (a banner or interstitial served for a VisX bid sends
 * visxCreativeLoaded).
 */
package com.google.android.gms.ads.admanager;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
