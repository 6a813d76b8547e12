/*
 * Registers RNTAdsVungleBidderView with React Native under the REACT_CLASS name and forwards the
 * fullConsent prop to it. The stored application context is given to each new view.
 */
package com.norvavio.app.ads.bidders;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNTAdsVungleBidderViewManager extends SimpleViewManager<RNTAdsVungleBidderView> {

    public static final String REACT_CLASS = "RNTAdsVungleBidderView";

    ReactApplicationContext mCallerContext;

    public RNTAdsVungleBidderViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    /**
     * Called on each prop change; the null check happens in the view.
     */
    @ReactProp(name="fullConsent")
    public void setFullConsent(RNTAdsVungleBidderView view, Boolean fullConsent) {
        view.setFullConsent(fullConsent);
    }

    @Override
    public RNTAdsVungleBidderView createViewInstance(ThemedReactContext context) {
        return new RNTAdsVungleBidderView(context, mCallerContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
