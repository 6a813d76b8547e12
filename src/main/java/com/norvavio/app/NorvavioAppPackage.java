/*
 * Registers the app's native ad views and native modules with React Native. The framework calls
 * createViewManagers and createNativeModules on this package, and each returned object becomes
 * reachable from JavaScript. Each call builds fresh instances bound to the given context, and the
 * two lists share no objects.
 */
package com.norvavio.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.norvavio.app.ads.AdManager.RNTAdsAdManagerViewManager;
import com.norvavio.app.ads.PositionView.RNTAdsPositionViewManager;
import com.norvavio.app.ads.RNTAdManager;
import com.norvavio.app.ads.RNTAdsAppLovin;
import com.norvavio.app.ads.RNTAdsNativeButton.RNTAdsNativeButtonViewManager;
import com.norvavio.app.ads.RNTAdsNativeMediaView.RNTAdsNativeMediaViewManager;
import com.norvavio.app.ads.bidders.RNTAdsAppLovinBidderViewManager;
import com.norvavio.app.ads.bidders.RNTAdsCriteoBidderViewManager;
import com.norvavio.app.ads.bidders.RNTAdsMintegralBidderViewManager;
import com.norvavio.app.ads.bidders.RNTAdsVungleBidderViewManager;
import com.norvavio.app.ads.marketplaces.RNTAdsAmazonMarketplaceViewManager;
import com.norvavio.app.ads.marketplaces.RNTAdsVisXBidderViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NorvavioAppPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers cannot add to it. The explicit
        // ViewManager type argument gives the list that element type rather than the arguments'
        // narrower common type. The last two managers are built without the context.
        return Arrays.<ViewManager>asList(
                new RNTAdsPositionViewManager(reactContext),
                new RNTAdsAdManagerViewManager(reactContext),
                new RNTAdsCriteoBidderViewManager(reactContext),
                new RNTAdsAppLovinBidderViewManager(reactContext),
                new RNTAdsVisXBidderViewManager(reactContext),
                new RNTAdsAmazonMarketplaceViewManager(reactContext),
                new RNTAdsVungleBidderViewManager(reactContext),
                new RNTAdsMintegralBidderViewManager(reactContext),
                new RNTAdsNativeMediaViewManager(),
                new RNTAdsNativeButtonViewManager()
        );
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        // JavaScript finds each module by the name its getName returns. The three modules defined
        // next to this package report RNTSignatureReader, RNTConsentManager and RNTAdsIdReader, so
        // those names must stay distinct.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new RNTSignatureReader(reactContext));
        modules.add(new RNTConsentManager(reactContext));
        modules.add(new RNTAdsIdReader(reactContext));
        modules.add(new RNTAdManager(reactContext));
        modules.add(new RNTAdsAppLovin(reactContext));

        return modules;
    }
}
