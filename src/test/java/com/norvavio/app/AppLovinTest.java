/*
 * Jobs 6 and 14: the SDK consent views, and AppLovin MAX preloads and interstitials with Amazon bids.
 */
package com.norvavio.app;

import static com.norvavio.app.ReactHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.reactnative.AppLovinMAXModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Drives the consent bidder views, the Amazon marketplace view and the RNTAdsAppLovin module
 * through ReactHost, then checks what ends up in the vendor SDKs and in the promises. The Vungle
 * and Mintegral consent state is process-wide, so it is read straight back from those SDKs.
 * Preloads go through the preload helper, which turns a resolved ReadableMap into a HashMap so
 * that it compares equal with map(). Interstitial bids are read back from the AppLovinMAXModule
 * singleton, keyed by MAX ad unit id. Tests that expect an Amazon bid mount
 * RNTAdsAmazonMarketplaceView with initializeForAppLovin before any call.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinTest {

    @Test
    public void consentViewsPassFullConsentToTheSdks() {
        ReactHost host = new ReactHost();
        // AppLovin keeps nothing to read: its view only has to take both props
        host.view("RNTAdsAppLovinBidderView", "sdkKey", "applovin-key", "fullConsent", true);
        host.view("RNTAdsVungleBidderView", "fullConsent", true);
        // Mintegral gets false here, and the check below expects consent status 0; the second half
        // shows that true gives 1.
        host.view("RNTAdsMintegralBidderView", "fullConsent", false);
        assertEquals(Boolean.TRUE, VunglePrivacySettings.getGDPRStatus());
        assertEquals("1.0.0", VunglePrivacySettings.getGDPRMessageVersion());
        assertEquals(0, MBridgeSDKFactory.getMBridgeSDK().getConsentStatus(host.context));

        // A fresh process with the other answers (the SDKs' state outlives a host)
        ReactHost again = new ReactHost();
        // The opposite answers must replace the earlier ones: Vungle's status turns FALSE and
        // Mintegral's turns 1, so a later setting overwrites an earlier one.
        again.view("RNTAdsVungleBidderView", "fullConsent", false);
        again.view("RNTAdsMintegralBidderView", "fullConsent", true);
        assertEquals(Boolean.FALSE, VunglePrivacySettings.getGDPRStatus());
        assertEquals(1, MBridgeSDKFactory.getMBridgeSDK().getConsentStatus(again.context));
    }

    @Test
    public void bannerPreloadCarriesTheAmazonBid() {
        ReactHost host = new ReactHost();
        // Amazon is set up for AppLovin before the preload, and the expected result then holds an
        // amazon_ad_response key.
        host.view("RNTAdsAmazonMarketplaceView", "appId", "amazon-app", "initializeForAppLovin", true);
        ReactHost.Result result = preload(host, "Banner", "slot@1.20", "max-banner");
        // Only the names of the extra parameters are compared. The Amazon key comes ahead of
        // js_key, and adFormat is the format in upper case ("Banner" gives "BANNER").
        assertEquals(map("adUnitId", "max-banner", "adFormat", "BANNER",
                "extraParameterKeys", List.of("amazon_ad_response", "js_key")), result.value);
    }

    @Test
    public void preloadWithoutAnAmazonBidOrInAnUnsupportedFormat() {
        ReactHost host = new ReactHost();
        // With no bid for the slot, amazon_ad_error takes the place that amazon_ad_response takes
        // for a bid, still ahead of js_key.
        assertEquals(map("adUnitId", "max-mrec", "adFormat", "MREC",
                "extraParameterKeys", List.of("amazon_ad_error", "js_key")),
                preload(host, "MREC", "slot-without-price", "max-mrec").value);
        // A null slot skips Amazon
        assertEquals(map("adUnitId", "max-banner", "adFormat", "BANNER",
                "extraParameterKeys", List.of("js_key")),
                preload(host, "Banner", null, "max-banner").value);

        // An unsupported format rejects the promise with this message, so result.value stays null.
        assertEquals("fetchBidsAndPreloadNativeUIComponentAdView does not support format Interstitial",
                preload(host, "Interstitial", "slot@1.20", "max-inter").error);
    }

    @Test
    public void interstitialBidsGoToTheMaxModule() {
        ReactHost host = new ReactHost();
        host.view("RNTAdsAmazonMarketplaceView", "appId", "amazon-app", "initializeForAppLovin", true);
        ReactHost.Result bid = new ReactHost.Result();
        // The promise resolves with null instead of carrying the bid; the bid itself is handed to
        // the MAX module under the ad unit id.
        host.call("RNTAdsAppLovin", "fetchBidsForInterstitial", "inter@2.00", "max-inter", bid);
        assertTrue(bid.settled);
        assertNull(bid.error);
        assertNull(bid.value);
        AppLovinMAXModule max = AppLovinMAXModule.getInstance();
        assertTrue(max.getAmazonInterstitialResult("max-inter") instanceof DTBAdResponse);

        // A slot with no bid still stores a result for its ad unit, and that result is the
        // AdError.
        host.call("RNTAdsAppLovin", "fetchBidsForInterstitial", "inter-no-bid", "max-inter-2",
                new ReactHost.Result());
        assertTrue(max.getAmazonInterstitialResult("max-inter-2") instanceof AdError);
    }

    /** Calls fetchBidsAndPreloadNativeUIComponentAdView; a resolved map comes back as a HashMap. */
    private static ReactHost.Result preload(ReactHost host, String format, String slot, String adUnit) {
        ReactHost.Result result = new ReactHost.Result();
        // The first map is empty and the second holds js_key, which is why every expected key list
        // ends with js_key.
        host.call("RNTAdsAppLovin", "fetchBidsAndPreloadNativeUIComponentAdView", format, slot, adUnit,
                Arguments.makeNativeMap(map()), Arguments.makeNativeMap(map("js_key", "js")), result);
        // Only a ReadableMap is converted. A rejection leaves value null and keeps the error text
        // as it is.
        if (result.value instanceof ReadableMap) {
            result.value = ((ReadableMap) result.value).toHashMap();
        }
        return result;
    }
}
