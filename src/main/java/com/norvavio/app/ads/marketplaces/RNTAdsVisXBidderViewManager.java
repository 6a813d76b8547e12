/*
 * Exposes the VisX bidder view to React Native under the name "RNTAdsVisXBidderView" and forwards
 * the configurationId prop to it. Creating and registering the marketplace is left to the view.
 */
package com.norvavio.app.ads.marketplaces;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNTAdsVisXBidderViewManager extends SimpleViewManager<RNTAdsVisXBidderView> {
    public static final String REACT_CLASS = "RNTAdsVisXBidderView";

    /**
     * Passed to every view so it can build VisX with the application context.
     */
    ReactApplicationContext mCallerContext;

    public RNTAdsVisXBidderViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "configurationId")
    public void setConfigurationId(RNTAdsVisXBidderView view, String configurationId) {
        view.setConfigurationId(configurationId);
    }

    @Override
    public RNTAdsVisXBidderView createViewInstance(ThemedReactContext reactContext) {
        // Creates a new view per JS element, while the static instance in the view keeps
        // registration to once.
        return new RNTAdsVisXBidderView(reactContext, mCallerContext);
    }
}
