/*
 * Registers the media view with React Native as a view group, so JS can nest children inside it;
 * each JS instance gets a new RNTAdsNativeMediaView.
 */
package com.norvavio.app.ads.RNTAdsNativeMediaView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RNTAdsNativeMediaViewManager extends ViewGroupManager {

    // Constants
    private static final String REACT_CLASS = "RNTAdsNativeMediaView";

    @Override
    protected RNTAdsNativeMediaView createViewInstance(ThemedReactContext reactContext) {
        return new RNTAdsNativeMediaView(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
