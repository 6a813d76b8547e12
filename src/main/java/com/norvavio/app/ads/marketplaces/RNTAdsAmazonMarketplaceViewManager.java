/*
 * Exposes the Amazon marketplace view to React Native under the name
 * "RNTAdsAmazonMarketplaceView". It forwards the appId and initializeForAppLovin props to the
 * view's setters, which decide when registration happens.
 */
package com.norvavio.app.ads.marketplaces;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNTAdsAmazonMarketplaceViewManager extends SimpleViewManager<RNTAdsAmazonMarketplaceView> {
    public static final String REACT_CLASS = "RNTAdsAmazonMarketplaceView";

    /**
     * Kept so every view this manager creates receives the same application context.
     */
    ReactApplicationContext mCallerContext;

    public RNTAdsAmazonMarketplaceViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "appId")
    public void setAppId(RNTAdsAmazonMarketplaceView view, String appId) {
        view.setAppId(appId);
    }

    @ReactProp(name = "initializeForAppLovin")
    public void setInitializeForAppLovin(RNTAdsAmazonMarketplaceView view, Boolean initializeForAppLovin) {
        view.setInitializeForAppLovin(initializeForAppLovin);
    }

    @Override
    public RNTAdsAmazonMarketplaceView createViewInstance(ThemedReactContext reactContext) {
        // Creates one view per JS element, while the views themselves make sure registration
        // happens only once.
        return new RNTAdsAmazonMarketplaceView(reactContext, mCallerContext);
    }
}
