/*
 * Maps the sdkKey and fullConsent JS props onto RNTAdsAppLovinBidderView setters and creates one
 * view per JS instance under the name RNTAdsAppLovinBidderView. The application context given at
 * construction is kept and handed to every view it creates.
 */
package com.norvavio.app.ads.bidders;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNTAdsAppLovinBidderViewManager extends SimpleViewManager<RNTAdsAppLovinBidderView> {

    public static final String REACT_CLASS = "RNTAdsAppLovinBidderView";

    ReactApplicationContext mCallerContext;

    public RNTAdsAppLovinBidderViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    /**
     * React Native calls each prop setter separately, so the view itself waits until both values
     * exist before acting.
     */
    @ReactProp(name="sdkKey")
    public void setSdkKey(RNTAdsAppLovinBidderView view, String sdkKey) {
        view.setSdkKey(sdkKey);
    }

    /**
     * A boxed Boolean allows null, which the view treats as not yet set.
     */
    @ReactProp(name="fullConsent")
    public void setFullConsent(RNTAdsAppLovinBidderView view, Boolean fullConsent) {
        view.setFullConsent(fullConsent);
    }

    @Override
    public RNTAdsAppLovinBidderView createViewInstance(ThemedReactContext context) {
        return new RNTAdsAppLovinBidderView(context, mCallerContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
