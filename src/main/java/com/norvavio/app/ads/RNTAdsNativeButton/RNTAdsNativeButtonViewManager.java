/*
 * Exposes the native button to React Native under the name returned by getName, building one new
 * button per JS instance from the themed context.
 */
package com.norvavio.app.ads.RNTAdsNativeButton;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNTAdsNativeButtonViewManager extends SimpleViewManager<RNTAdsNativeButtonView> {

    // Constants
    private static final String REACT_CLASS = "RNTAdsNativeButton";

    @Override
    protected RNTAdsNativeButtonView createViewInstance(ThemedReactContext reactContext) {
        return new RNTAdsNativeButtonView(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
