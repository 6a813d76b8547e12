/*
 * Jobs 5, 7, 8, 9 and 13: the AdManager view, the marketplaces, the bid round, submit, and moving or
 * cancelling a request, as JavaScript drives them; then the rules the bid round rests on.
 */
package com.norvavio.app;

import static com.norvavio.app.ReactHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.MRAIDPolicy;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.context.EmailHasher;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.Marketplace;
import com.yoc.visx.sdk.VisxSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.ExternalUserId;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.TargetingParams;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the AdManager bid round end to end through ReactHost, as JavaScript would. Each test starts
 * with the AdManager view mounted (a 2000 ms timeout and a 0.9 rate), mounts marketplace views and
 * initialises Prebid where it needs them, then calls fetchBids, submit and renderAd on
 * RNTAdManager. Results are read in two places: the emitted events, whose marketplace ids
 * marketplaceIds gathers, and the extras of the AdManagerAdView that a position holds as its first
 * child. The later tests call AdManager's static helpers directly, and one registers its own
 * Marketplace so that it controls when that marketplace answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BidRoundTest {
    /**
     * Ad Manager config shared by the tests that need no ppid and no targeting.
     */
    private static final Map<String, Object> BANNER = map("adUnitId", "/1/top", "bannerType", "FIXED");
    private ReactHost host;

    @Before
    public void setUp() {
        // A new host clears AdManager's static instance and its marketplace registry, so
        // marketplaces registered in one test do not carry into the next.
        host = new ReactHost();
        // Every test therefore runs with a 2000 ms bid round and a 0.9 currency rate, unless it
        // sets those props again.
        host.mountAdManager();
    }

    /**
     * Mounts the Criteo, Amazon and VisX views and initialises Prebid. It returns the Prebid
     * promise so that the caller can check it resolved true.
     */
    private ReactHost.Result mountMarketplaces() {
        host.view("RNTAdsCriteoBidderView", "publisherId", "pub-1",
                "adUnits", List.of(List.of("Banner", "crt@1.50", "BANNER")), "email", "Jane@Example.com");
        host.view("RNTAdsAmazonMarketplaceView", "appId", "amazon-app-7", "initializeForAppLovin", true);
        host.view("RNTAdsVisXBidderView", "configurationId", "visx-config-7");
        ReactHost.Result prebid = new ReactHost.Result();
        host.call("RNTAdManager", "initializePrebid", "account-7", "https://pbs.invalid/auction", "DEBUG", false,
                prebid);
        return prebid;
    }

    /**
     * Only the VisX unit varies, because the VisX price and currency are what the callers probe.
     * Prebid gets three banner units, and the submit test expects hb_pb "1.50", the largest of
     * them.
     */
    private static Map<String, Object> allMarketplaces(String visxUnit) {
        return map("criteo", map("adUnitId", "crt@1.50"),
                "amazon", map("adUnitId", "amz@1.00", "video", false),
                "visx", map("adUnitId", visxUnit),
                "prebid", map("video", false, "adUnits", List.of(
                        map("adUnitId", "pb@0.50", "type", "Banner"), map("adUnitId", "pb@1.50", "type", "Banner"),
                        map("adUnitId", "pb@1.00", "type", "Banner"))));
    }

    /**
     * Payloads carry either a marketplaceIds list or a single marketplaceId. Both shapes are
     * merged into one set, so order and repeats do not count.
     */
    private Set<Object> marketplaceIds(String event) {
        Set<Object> ids = new HashSet<>();
        host.events(event).forEach(payload -> {
            if (payload.containsKey("marketplaceIds")) {
                ids.addAll((List<?>) payload.get("marketplaceIds"));
            } else {
                ids.add(payload.get("marketplaceId"));
            }
        });
        return ids;
    }

    /** Keeps the WebView debugging switch, which Robolectric's own shadow drops. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Static so that a test can seed it true and then see whether the code under test switched
         * debugging off.
         */
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean value) {
            enabled = value;
        }
    }

    /**
     * The cast fails if renderAd left nothing, or something other than an AdManagerAdView, as the
     * position's first child.
     */
    private static Bundle sentWith(ViewGroup position) {
        return ((AdManagerAdView) position.getChildAt(0)).getResponseInfo().getResponseExtras();
    }

    @Test
    public void theFirstAdManagerViewCreatesTheManagerThatItsPropsSet() {
        // Taken before any prop is set. The assertSame below shows that the view's props reach
        // this same instance.
        AdManager adManager = AdManager.getInstance();
        host.view("RNTAdsAdManagerView", "currencyRate", 1.1);

        assertSame(adManager, AdManager.getInstance());
        // The second AdManager view replaces setUp's 0.9 rate with 1.1, so 2.0 USD becomes 2.0 ×
        // 1.1 = 2.2 EUR, within 1e-9.
        assertEquals(2.2, adManager.convertCurrency("USD", "EUR", 2.0), 1e-9);
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void marketplaceViewsAndInitializePrebidStartTheirSdks() {
        // Seeded true so that the final false proves the marketplace setup switched it off.
        DebuggingShadow.enabled = true;
        ReactHost.Result prebid = mountMarketplaces();
        // These two calls take only their values and no promise.
        host.call("RNTAdManager", "setId5IdOnPrebid", "id5-7", 1.0);
        host.call("RNTAdManager", "setSharedIdOnPrebid", "shared-7");

        assertEquals(EmailHasher.hash("Jane@Example.com"),
                Criteo.getInstance().getUserData().get("data.hashedEmail"));
        assertEquals("amazon-app-7", AdRegistration.getAppKey());
        assertEquals(MRAIDPolicy.CUSTOM, AdRegistration.getMRAIDPolicy());
        // initializeForAppLovin true is expected to register Amazon with the MAX ad network and a
        // custom MRAID policy.
        assertEquals(DTBAdNetwork.MAX, AdRegistration.getAdNetworkInfo().getAdNetwork());
        assertEquals("visx-config-7", VisxSDK.getAppId());
        assertEquals(true, prebid.value);
        assertEquals("https://pbs.invalid/auction", PrebidMobile.getPrebidServerHost().getHostUrl());
        assertEquals("account-7", PrebidMobile.getPrebidServerAccountId());
        Map<String, ExternalUserId> ids = new HashMap<>();
        // Keyed by source so that the checks do not depend on the order in which the stored ids
        // come back.
        TargetingParams.fetchStoredExternalUserIds().forEach(id -> ids.put(id.getSource(), id));
        assertEquals("id5-7", ids.get("id5-sync.com").getIdentifier());
        // The 1.0 passed with the ID5 id comes back as its link_type ext value.
        assertEquals(1.0, ids.get("id5-sync.com").getExt().get("link_type"));
        assertEquals("shared-7", ids.get("pubcid.org").getIdentifier());
        assertFalse(DebuggingShadow.enabled);
    }

    @Test
    public void theCriteoViewRegistersWhileNoActivityIsResumed() {
        // Null leaves the React context with no resumed activity, yet the Criteo view must still
        // register so that its bid round runs.
        host.context.onHostResume(null);
        host.view("RNTAdsCriteoBidderView", "publisherId", "pub-1",
                "adUnits", List.of(List.of("Banner", "crt@1.50", "BANNER")), "email", "Jane@Example.com");
        host.fetchBids("0", "Banner", "BANNER", BANNER, map("criteo", map("adUnitId", "crt@1.50")));

        assertEquals(Set.of("criteo"), marketplaceIds("MarketplaceRequestFinished"));
    }

    @Test
    public void fetchBidsAsksEachRegisteredMarketplaceWhoseConfigPasses() {
        mountMarketplaces();
        // Amazon's config loses its video key and Prebid gets one banner and one video unit. The
        // expected set shows that Amazon then finishes no request while the other three do.
        Map<String, Object> configs = allMarketplaces("vx@2EUR");
        configs.put("amazon", map("adUnitId", "amz@1.00"));
        configs.put("prebid", map("video", false, "adUnits", List.of(
                map("adUnitId", "pb@1.00", "type", "Banner"), map("adUnitId", "pb@2.00", "type", "Video"))));
        host.fetchBids("0", "Banner", "BANNER", BANNER, configs);

        assertEquals(Set.of("criteo", "visx", "prebid"), marketplaceIds("MarketplaceRequestFinished"));
        List<String> names = host.eventNames();
        // AllMarketplacesFinished comes exactly once, and after every other event.
        assertEquals(1, host.events("AllMarketplacesFinished").size());
        assertEquals("AllMarketplacesFinished", names.get(names.size() - 1));
    }

    @Test
    public void submitSendsTheWinnersTargetingWithTheAdManagerRequest() {
        mountMarketplaces();
        ViewGroup top = host.position("top");
        // The targeting mixes a string, a list and a number. The request is expected to carry the
        // list joined by commas and to leave the number out.
        Map<String, Object> config = map("adUnitId", "/1/top", "bannerType", "FIXED", "ppid", "user-7",
                "targeting", map("section", "news", "tags", List.of("a", "b"), "age", 30));
        // The VisX price is 12.347 EUR, and yoc_pb expects "12.34", not the rounded "12.35".
        host.runAd("top", "Banner", "BANNER", config, allMarketplaces("vx@12.347EUR"));

        assertEquals(Set.of("criteo", "amazon", "visx", "prebid"), marketplaceIds("HasMarketplacesTargeting"));
        assertEquals("banner", host.events("AdLoadSuccess").get(0).get("contentType"));
        Bundle sent = sentWith(top);
        assertEquals("15", sent.getString("hb"));
        assertEquals("user-7", sent.getString("ppid"));
        assertEquals("news", sent.getString("section"));
        assertEquals("a,b", sent.getString("tags"));
        assertFalse(sent.containsKey("age"));
        assertEquals("1.50", sent.getString("hb_pb"));
        assertEquals("320x50", sent.getString("hb_size"));
        assertEquals("1.50", sent.getString("crt_cpm"));
        assertEquals("o320x50p1.00", sent.getString("amznslots"));
        assertEquals("1", sent.getString("is_yoc"));
        assertEquals("12.34", sent.getString("yoc_pb"));
        // Only its presence is checked, because the test fixes no value for the bid id.
        assertNotNull(sent.getString("yoc_bidid"));
    }

    @Test
    public void assignRequestToPositionMovesTheRequestAndCancelDestroysIt() {
        ViewGroup top = host.position("top");
        // The request id is not a position id, so the request can only reach "top" by being moved
        // there.
        host.fetchBids("req-1", "Banner", "BANNER", BANNER, map());
        ReactHost.Result unknown = new ReactHost.Result();
        ReactHost.Result moved = new ReactHost.Result();
        // An unknown request id resolves false and must not disturb the move that follows.
        host.call("RNTAdManager", "assignRequestToPosition", "nope", "top", unknown);
        host.call("RNTAdManager", "assignRequestToPosition", "req-1", "top", moved);
        // After the move, submit and renderAd address the request by the position id, and
        // AdShowing reports "top".
        host.call("RNTAdManager", "submit", "top");
        host.call("RNTAdManager", "renderAd", "top");

        assertEquals(false, unknown.value);
        assertEquals(true, moved.value);
        assertEquals("top", host.events("AdShowing").get(0).get("id"));
        AdManagerAdView banner = (AdManagerAdView) top.getChildAt(0);
        // cancel must empty the banner, and the renderAd after it must not render again, so
        // AdRendering stays at one.
        host.call("RNTAdManager", "cancel", "top");
        host.call("RNTAdManager", "renderAd", "top");
        assertEquals(0, banner.getChildCount());
        assertEquals(1, host.events("AdRendering").size());
    }

    @Test
    public void sizeNamesMapToAdSizesAndThePrependedSizeComesFirstOnce() {
        // The name is looked up spelled exactly as WIDE_SCYSCRAPER.
        assertSame(AdSize.WIDE_SKYSCRAPER, AdManager.mapToAdSize("WIDE_SCYSCRAPER"));
        // A "WxH" name gives a custom size in those pixels. An upper-case X or a leading space
        // gives INVALID, so the pattern must match exactly.
        AdSize custom = AdManager.mapToAdSize("320x100");
        assertEquals(320, custom.getWidth());
        assertEquals(100, custom.getHeight());
        assertSame(AdSize.INVALID, AdManager.mapToAdSize("320X100"));
        assertSame(AdSize.INVALID, AdManager.mapToAdSize(" 320x100"));

        // 300x250 is MEDIUM_RECTANGLE's size, so the prepended size takes that slot instead of
        // appearing twice: two sizes, the new one first and BANNER second.
        AdSize[] sizes = AdManager.prependUnique(new AdSize(300, 250),
                new AdSize[] {AdSize.BANNER, AdSize.MEDIUM_RECTANGLE});
        assertEquals(2, sizes.length);
        assertEquals(300, sizes[0].getWidth());
        assertSame(AdSize.BANNER, sizes[1]);
        // A null array gives an array holding just the prepended size.
        assertEquals(1, AdManager.prependUnique(AdSize.BANNER, null).length);
    }

    @Test
    public void theBidRoundEndsAtTheTimeoutAndLateAnswersChangeNothing() throws InterruptedException {
        // The bid round lasts 300.9 ms; the elapsed-time check below accepts anything from 290 ms.
        host.view("RNTAdsAdManagerView", "marketplacesTimeout", 300.9);
        Runnable[] lateAnswer = new Runnable[1];
        // A marketplace that accepts every position but answers only when the test runs the
        // onFinish it stored.
        AdManager.registerMarketplace("slow", new Marketplace() {
            @Override
            public boolean satisfiesPositionConfig(HashMap<String, Object> config, String type, AdSize size,
                    AdSize[] sizes) {
                return true;
            }

            @Override
            public PositionConfig createPositionConfig(HashMap<String, Object> config, String type, AdSize size,
                    AdSize[] sizes) {
                return new PositionConfig("slow-unit");
            }

            @Override
            public Integer getHbTargetingValue() {
                return 16;
            }

            @Override
            public void fetchBids(AdManager.Request request, Runnable onFinish) {
                // Kept instead of run, so the round can end only at the timeout.
                lateAnswer[0] = onFinish;
            }
        });
        host.position("top");
        long start = System.currentTimeMillis();
        host.fetchBids("top", "Banner", "BANNER", BANNER, map("slow", map()));
        // submit comes before any answer, so the ad load must wait for the timeout.
        host.call("RNTAdManager", "submit", "top");

        // No AllMarketplacesFinished yet. await then idles the main looper every 20 ms, for up to
        // 150 rounds, until AdLoadSuccess arrives.
        assertTrue(host.events("AllMarketplacesFinished").isEmpty());
        assertEquals(1, host.await("AdLoadSuccess").size());
        assertTrue(System.currentTimeMillis() - start >= 290);
        // The late answer emits AllMarketplacesFinished and one finished request.
        // HasMarketplacesTargeting was already sent at the timeout with an empty list, and it
        // stays that way.
        lateAnswer[0].run();
        assertEquals(1, host.events("AllMarketplacesFinished").size());
        assertEquals(1, host.events("MarketplaceRequestFinished").size());
        assertEquals(List.of(), host.events("HasMarketplacesTargeting").get(0).get("marketplaceIds"));
    }

    @Test
    public void criteoBidsAreShadedBelowTheFloorAndNeverAboveTheThreshold() {
        // With this config, bids up to but not including 5.0 are shaded, 0.99 and 1.0 among them.
        AdManager.BidShadingConfig shading = new AdManager.BidShadingConfig(1.0, 5.0, 1.0);
        assertTrue(AdManager.shadeBid(0.99, shading));
        assertTrue(AdManager.shadeBid(1.0, shading));
        assertFalse(AdManager.shadeBid(5.0, shading));
        assertFalse(AdManager.shadeBid(5.01, shading));

        mountMarketplaces();
        host.position("top");
        // With this bidShadingConfig, the Criteo request still finishes, but Criteo adds no
        // targeting.
        host.runAd("top", "Banner", "BANNER", BANNER, map("criteo", map("adUnitId", "crt@1.50",
                "bidShadingConfig", map("hf", 2.0, "bt", 5.0, "bs", 1.0))));
        assertEquals(Set.of("criteo"), marketplaceIds("MarketplaceRequestFinished"));
        assertEquals(List.of(), host.events("HasMarketplacesTargeting").get(0).get("marketplaceIds"));
    }

    @Test
    public void visxPricesGoToEurBucketsAndOtherCurrenciesDoNotBid() {
        mountMarketplaces();
        // Each case pairs a VisX unit with its expected yoc_pb. 45.8 EUR falls to 45.00, and 150
        // EUR is capped at 100.00. A bare 10 gives 9.00, which is 10 × setUp's 0.9 rate. GBP gives
        // no bid.
        String[][] cases = {
            {"vx@20EUR", "20.00"}, {"vx@45.8EUR", "45.00"}, {"vx@150EUR", "100.00"}, {"vx@10", "9.00"},
            {"vx@3GBP", null}};
        for (String[] visx : cases) {
            // Each case gets its own position, named after the VisX unit, so that the extras come
            // from a fresh banner.
            ViewGroup position = host.position(visx[0]);
            host.runAd(visx[0], "Banner", "BANNER", BANNER, map("visx", map("adUnitId", visx[0])));
            assertEquals(visx[0], visx[1], sentWith(position).getString("yoc_pb"));
            // is_yoc is "1" when VisX bid and "0" when it did not; the case string labels any
            // failure.
            assertEquals(visx[0], visx[1] == null ? "0" : "1", sentWith(position).getString("is_yoc"));
        }
    }
}
