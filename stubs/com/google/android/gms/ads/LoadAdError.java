/*
 * Stand-in for Google Mobile Ads' load error (an ad service; see README). Rule: an AdError given
 * to load callbacks; the stand-in loaders give code 1 for an empty ad unit id.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
