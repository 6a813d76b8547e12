/*
 * Exposes RNTAdsPositionView to React Native under the name RNTAdsPositionView. The "config" prop
 * goes to setProperties. The two native-view props turn a map from element key to React view id
 * into integer ids and pass them to registerNativeAdViews. Both props take that same path, so the
 * native ad manager already added to the view decides what the ids mean.
 */
package com.norvavio.app.ads.PositionView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;

public class RNTAdsPositionViewManager extends ViewGroupManager<RNTAdsPositionView> {
    public static final String REACT_CLASS = "RNTAdsPositionView";
    /**
     * The application context given to every view this manager creates, kept apart from the themed
     * context each view uses as its own.
     */
    ReactApplicationContext mCallerContext;

    public RNTAdsPositionViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @ReactProp(name = "config")
    public void setConfig(RNTAdsPositionView view, ReadableMap config) {
        view.setProperties(config.toHashMap());
    }

    @ReactProp(name = "gamNativeViews")
    public void setGamNativeViews(RNTAdsPositionView view, ReadableMap gamNativeViews) {
        HashMap<String, Integer> elements = new HashMap<>();
        // React numbers arrive as Double from toHashMap, and intValue truncates them, so 42.0
        // becomes 42, while a non-numeric value makes the cast throw.
        gamNativeViews.toHashMap().forEach((key, val) -> elements.put(key, ((Double)val).intValue()));
        view.registerNativeAdViews(elements);
    }

    @ReactProp(name = "prebidNativeViews")
    public void setPrebidNativeViews(RNTAdsPositionView view, ReadableMap prebidNativeViews) {
        HashMap<String, Integer> elements = new HashMap<>();
        prebidNativeViews.toHashMap().forEach((key, val) -> elements.put(key, ((Double)val).intValue()));
        view.registerNativeAdViews(elements);
    }

    @Override
    public RNTAdsPositionView createViewInstance(ThemedReactContext reactContext) {
        return new RNTAdsPositionView(reactContext, mCallerContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
