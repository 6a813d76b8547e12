/*
 * Jobs 10, 11 and 12: a position's ad rendered and shown (banner, native, interstitial), as
 * JavaScript drives it, with the load failure, resizing and late-callback rules they rest on.
 */
package com.norvavio.app;

import static com.norvavio.app.ReactHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    /**
     * A fresh ReactHost per test, so the event lists and views it holds never carry over from one
     * test to the next.
     */
    private ReactHost host;
    /**
     * The position view with id "top"; tests read its children to see what the position ended up
     * showing.
     */
    private ViewGroup top;

    @Before
    public void setUp() {
        host = new ReactHost();
        // The ad manager is mounted before the position is fetched, so every test starts with a
        // mounted ad manager and the "top" position in place.
        host.mountAdManager();
        top = host.position("top");
    }

    /**
     * Starts from adUnitId plus bannerType FIXED, then putAll lays the extra key/value pairs on
     * top, so a later pair wins: adManagerConfig("/1/top", "bannerType", "INLINE_ADAPTIVE") ends
     * with bannerType INLINE_ADAPTIVE.
     */
    private static Map<String, Object> adManagerConfig(String adUnitId, Object... more) {
        Map<String, Object> config = map("adUnitId", adUnitId, "bannerType", "FIXED");
        config.putAll(map(more));
        return config;
    }

    private void initializePrebid() {
        // Tests that pass a prebid marketplace config call this before runAd; the Result takes the
        // call's outcome, which is not checked here.
        host.call("RNTAdManager", "initializePrebid", "account", "https://pbs.invalid", "NONE", false,
                new ReactHost.Result());
    }

    private static Map<String, Object> prebid(String adUnitId, String type) {
        return map("prebid", map("video", false, "adUnits", List.of(map("adUnitId", adUnitId, "type", type))));
    }

    /**
     * Keeps only width and height of the i-th AdResized event, so the assertions compare against a
     * two-entry map and ignore any other keys the event carries.
     */
    private Map<String, Object> resized(int i) {
        HashMap<String, Object> event = host.events("AdResized").get(i);
        return map("width", event.get("width"), "height", event.get("height"));
    }

    /** A React child of the position view, as React Native adds it, with its React tag as id. */
    private View reactChild(View child, int reactTag) {
        // The gamNativeViews and prebidNativeViews props name children by this number, e.g.
        // headline -> 500.0.
        child.setId(reactTag);
        top.addView(child);
        return child;
    }

    @Test
    public void aPositionViewShowsItsRenderedBanner() {
        host.runAd("top", "Banner", "MEDIUM_RECTANGLE", adManagerConfig("/1/top"), map());

        // The exact order a successful banner is expected to report; AdImpression is not in it,
        // because it only arrives once the host is idled below.
        assertEquals(List.of("ViewSet", "AllMarketplacesFinished", "HasMarketplacesTargeting", "AdLoadSuccess",
                "AdRendering", "AdShowing", "AdResized"), host.eventNames());
        assertEquals("top", host.events("ViewSet").get(0).get("id"));
        // MEDIUM_RECTANGLE is expected to resize the position to 300x250.
        assertEquals(map("width", 300.0, "height", 250.0), resized(0));
        assertTrue(top.getChildAt(0) instanceof AdManagerAdView);
        host.idle();
        assertEquals("top", host.events("AdImpression").get(0).get("id"));
    }

    @Test
    public void anAdThatFailsToLoadIsReportedAndNotRendered() {
        // An empty ad unit id is expected to fail the load, so neither AdLoadSuccess nor
        // AdRendering may follow.
        host.runAd("top", "Banner", "BANNER", adManagerConfig(""), map());

        assertEquals("top", host.events("AdFailedToLoad").get(0).get("id"));
        assertTrue(host.events("AdLoadSuccess").isEmpty());
        assertTrue(host.events("AdRendering").isEmpty());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void aVungleBannerIsSizedByItsOwnViewInPixels() {
        host.runAd("top", "Banner", "MEDIUM_RECTANGLE", adManagerConfig("/1/vungle"), map());

        // 250 dp are 656 px at 2.625, which give back 249 dp: the size comes from Vungle's view.
        assertEquals(map("width", 300.0, "height", 249.0), resized(0));
    }

    @Test
    public void anAdaptiveBannerWonByPrebidTakesThePrebidCreativeSize() {
        initializePrebid();
        host.runAd("top", "Banner", "BANNER", adManagerConfig("/1/top", "bannerType", "INLINE_ADAPTIVE"),
                prebid("pb@1.00", "Banner"));

        // Two AdResized events are expected, both at the 320x50 creative size, even though
        // bannerType asks for INLINE_ADAPTIVE.
        assertEquals(2, host.events("AdResized").size());
        assertEquals(map("width", 320.0, "height", 50.0), resized(0));
        assertEquals(map("width", 320.0, "height", 50.0), resized(1));
    }

    @Test
    public void aGamNativeAdWithoutReactRenderingShowsTheTemplate() {
        // requestNative without isReactRendering, so the position shows a TemplateView built from
        // the native assets.
        host.runAd("top", "Banner", "BANNER", adManagerConfig("/1/native", "requestNative", true), map());

        HashMap<String, Object> loaded = host.events("AdLoadSuccess").get(0);
        assertEquals("gam", loaded.get("nativeType"));
        assertEquals("native", loaded.get("headline"));
        assertEquals("/1/native", loaded.get("tagline"));
        assertEquals("6.4", loaded.get("aspectRatio"));
        assertEquals(1, ((List<?>) loaded.get("images")).size());
        TemplateView template = (TemplateView) top.getChildAt(0);
        assertEquals("native", ((TextView) template.findViewById(
                com.google.android.ads.nativetemplates.R.id.headline)).getText().toString());
        float density = top.getResources().getDisplayMetrics().density;
        // The width is the position's pixel width over density, cast to int and back to double:
        // 1080 px at 2.625 would give 411.0; the height is a fixed 350.
        assertEquals(map("width", (double) (int) (top.getWidth() / density), "height", 350.0), resized(0));
        assertEquals(1, host.events("AdImpression").size());
    }

    @Test
    public void aGamNativeAdWithReactRenderingBindsTheReactViews() {
        // With isReactRendering the native assets are bound into React children rather than a
        // template.
        host.runAd("top", "Banner", "BANNER",
                adManagerConfig("/1/native", "requestNative", true, "isReactRendering", true), map());
        View headline = reactChild(new TextView(host.activity), 500);
        MediaView media = (MediaView) reactChild(host.view("RNTAdsNativeMediaView"), 501);
        // Tags arrive as doubles, as JavaScript numbers do; the headline child is expected to end
        // up inside the NativeAdView that becomes child 0.
        host.setProps(top, "gamNativeViews", map("headline", 500.0, "mediaview", 501.0));

        assertTrue(top.getChildAt(0) instanceof NativeAdView);
        assertSame(top.getChildAt(0), headline.getParent());
        assertNotNull(media.getMediaContent());
        assertEquals(1, host.events("AdImpression").size());
        // React rendering sizes the view itself, so no AdResized is expected.
        assertTrue(host.events("AdResized").isEmpty());
    }

    @Test
    public void aPrebidNativeAdBindsThroughThePrebidViewsAndRecordsItsImpression() {
        initializePrebid();
        host.runAd("top", "Banner", "BANNER", adManagerConfig("/1/native", "requestNative", true,
                "isReactRendering", true, "customFormatId", "1234"), prebid("nat@1.50", "Native"));
        View title = reactChild(new TextView(host.activity), 600);
        host.setProps(top, "prebidNativeViews", map("title", 600.0));

        HashMap<String, Object> loaded = host.events("AdLoadSuccess").get(0);
        assertEquals("prebid", loaded.get("nativeType"));
        assertEquals("Title of nat@1.50", loaded.get("headline"));
        assertSame(((ViewGroup) top.getChildAt(0)), title.getParent());
        // One impression from the custom-format ad recording it, one from the Prebid listener.
        assertEquals(2, host.events("AdImpression").size());
    }

    @Test
    public void aVisxWinOnABannerRendersThroughVisx() {
        // The VisX bidder view is configured before runAd so the visx marketplace config can bid.
        host.view("RNTAdsVisXBidderView", "configurationId", "visx-config");
        host.runAd("top", "Banner", "BANNER", adManagerConfig("/1/top"), map("visx", map("adUnitId", "vx@2EUR")));
        host.idle();

        assertEquals("visx", host.events("AdRenderer").get(0).get("adRendererId"));
        // Only the last AdResized is checked, since earlier ones can carry other sizes; the VisX
        // win ends at 320x480.
        assertEquals(map("width", 320.0, "height", 480.0), resized(host.events("AdResized").size() - 1));
        // The VisX creative sits two levels below the position, and its TextView shows the ad unit
        // id.
        assertEquals("vx@2EUR", ((TextView) ((ViewGroup) ((ViewGroup) top.getChildAt(0)).getChildAt(0))
                .getChildAt(0)).getText().toString());
    }

    @Test
    public void anInterstitialIsShownHalfASecondAfterRenderAndThenCloses() throws InterruptedException {
        host.runAd("top", "Interstitial", "BANNER", adManagerConfig("/1/inter"), map());

        assertEquals("interstitial", host.events("AdLoadSuccess").get(0).get("contentType"));
        host.idle();
        // Right after idle nothing has been shown yet; await then blocks until the delayed
        // impression arrives.
        assertTrue(host.events("AdImpression").isEmpty());
        assertEquals(1, host.await("AdImpression").size());
        assertEquals(1, host.events("AdShowing").size());
        assertEquals(1, host.await("InterstitialClosed").size());
    }

    @Test
    public void aVisxWinOnAnInterstitialRendersThroughVisx() throws InterruptedException {
        host.view("RNTAdsVisXBidderView", "configurationId", "visx-config");
        host.runAd("top", "Interstitial", "BANNER", adManagerConfig("/1/inter"),
                map("visx", map("adUnitId", "vx@2EUR")));

        assertEquals("visx", host.await("AdRenderer").get(0).get("adRendererId"));
        host.await("AdShowing");
        // Sleeping 700 ms outlasts the half-second show delay, so any pending show has run before
        // the counts are checked.
        Thread.sleep(700);
        host.idle();
        assertEquals(1, host.events("InterstitialClosed").size());
        assertEquals(1, host.events("AdShowing").size());
        // A VisX-rendered interstitial shows and closes once but reports no AdImpression.
        assertTrue(host.events("AdImpression").isEmpty());
    }

    @Test
    public void aVisxWinOnAnInterstitialWaitsForRenderAd() throws InterruptedException {
        host.view("RNTAdsVisXBidderView", "configurationId", "visx-config");
        // fetchBids and submit are called separately, so render is a step of its own: AdRenderer
        // comes, but nothing is shown until renderAd.
        host.fetchBids("top", "Interstitial", "BANNER", adManagerConfig("/1/inter"),
                map("visx", map("adUnitId", "vx@2EUR")));
        host.call("RNTAdManager", "submit", "top");
        host.await("AdRenderer");
        assertTrue(host.events("AdShowing").isEmpty());

        host.call("RNTAdManager", "renderAd", "top");
        host.await("AdShowing");
        Thread.sleep(700);
        host.idle();
        assertEquals(1, host.events("AdShowing").size());
    }

    @Test
    public void aCancelledInterstitialIsNeverShown() throws InterruptedException {
        host.runAd("top", "Interstitial", "BANNER", adManagerConfig("/1/inter"), map());
        // Cancelling right after runAd means the half-second show must not happen, even after a
        // 700 ms wait and idling.
        host.call("RNTAdManager", "cancel", "top");
        Thread.sleep(700);
        host.idle();

        assertTrue(host.events("AdImpression").isEmpty());
        assertTrue(host.events("AdShowing").isEmpty());
    }
}
