/*
 * Stand-in for AppLovin MAX's React Native ad view (an ad service; see README). Rule: preloading
 * rejects (code "error") an empty ad unit id, else resolves a map naming the ad unit, the format's
 * label and the sorted keys of the extra parameters it got (so an Amazon result shows).
 */
package com.applovin.reactnative;

import com.applovin.mediation.MaxAdFormat;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;
import java.util.TreeSet;

public class AppLovinMAXAdView {
    public static void preloadNativeUIComponentAdView(String adUnitId, MaxAdFormat adFormat, String placement,
            String customData, Map<String, Object> localExtraParameters, Map<String, Object> extraParameters,
            Promise promise, ReactApplicationContext context) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            promise.reject("error", "Ad unit id is empty");
            return;
        }
        WritableArray keys = Arguments.createArray();
        if (extraParameters != null) {
            new TreeSet<>(extraParameters.keySet()).forEach(keys::pushString);
        }
        WritableMap result = Arguments.createMap();
        result.putString("adUnitId", adUnitId);
        result.putString("adFormat", adFormat.getLabel());
        result.putArray("extraParameterKeys", keys);
        promise.resolve(result);
    }
}
