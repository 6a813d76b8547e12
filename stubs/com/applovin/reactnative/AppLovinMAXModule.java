/*
 * Stand-in for AppLovin MAX's React Native module (an ad service; see README). Rule: one
 * instance, made on first use, keeps the Amazon interstitial result per ad unit.
 */
package com.applovin.reactnative;

import java.util.HashMap;
import java.util.Map;

public class AppLovinMAXModule {
    private static AppLovinMAXModule instance;

    private final Map<String, Object> amazonInterstitialResults = new HashMap<>();

    public static AppLovinMAXModule getInstance() {
        if (instance == null) {
            instance = new AppLovinMAXModule();
        }
        return instance;
    }

    public void setAmazonInterstitialResult(Object result, String adUnitId) {
        amazonInterstitialResults.put(adUnitId, result);
    }

    // For the host's part: the result kept for the ad unit, or null.
    public Object getAmazonInterstitialResult(String adUnitId) {
        return amazonInterstitialResults.get(adUnitId);
    }
}
