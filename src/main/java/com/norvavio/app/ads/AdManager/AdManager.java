/*
 * Coordinates header bidding and Google Ad Manager ad loading for ad positions shown from React
 * Native. A single instance keeps one Request per position id. fetchBids asks each registered
 * marketplace that accepts the position for bids, and a counter plus a timeout decide when all
 * have answered. submit then builds an Ad Manager request, enriched by marketplaces and mediation
 * bidders, and loads a banner, native or interstitial ad on the UI thread. Load callbacks store
 * the ad on the Request and emit events; renderAd later places it in the position view registered
 * for that id, resizes it and notifies the bidders.
 */
package com.norvavio.app.ads.AdManager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.norvavio.app.ads.EventManager;
import com.norvavio.app.ads.Marketplace;
import com.norvavio.app.ads.MediationBidder;
import com.norvavio.app.ads.NativeAd.GamNativeAdManager;
import com.norvavio.app.ads.PositionView.RNTAdsPositionView;
import com.norvavio.app.ads.VungleBidder;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.admanager.AppEventListener;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide singleton; getInstance returns null until createInstance has run, and every static
 * helper below that calls getInstance needs that first.
 */
public class AdManager {
    /**
     * Static registries keyed by name. The same key is used to look up position configs and
     * responses on each Request, so a marketplace takes part in a request only when the request
     * holds a position config under its key. Registering a name twice replaces the earlier entry.
     */
    private static HashMap<String, MediationBidder> mediationBidders = new HashMap<String, MediationBidder>();
    private static HashMap<String, Marketplace> marketplaces = new HashMap<String, Marketplace>();

    /**
     * Keyed by position id, so there is at most one stored Request per position. Replacing one
     * only cancels the older request, which its pending callbacks still reach and which they skip
     * through isCancelled.
     */
    private HashMap<String, Request> requests = new HashMap<String, Request>();
    /**
     * Filled by setPositionView; renderAd does nothing for a position id that has no view here.
     */
    private HashMap<String, RNTAdsPositionView> positionViews = new HashMap<String, RNTAdsPositionView>();
    private String ppid;
    /**
     * Used as the Timer delay in milliseconds in setOnAllMarketplacesFetched; it stays 0 until
     * setMarketplacesTimeout is called.
     */
    private int marketplacesTimeout;
    public Context context;
    private Activity activity;
    private ReactApplicationContext applicationContext;
    public EventManager eventManager;
    /**
     * Source of request ids, raised once per created request, so ids are the decimal strings "0",
     * "1", "2" and so on, in creation order.
     */
    private int requestsCreatedCount = 0;
    /**
     * Multiplier used by convertCurrency for USD to EUR; it is 0 until setCurrencyRate is called.
     */
    private double currencyRate;

    private static AdManager instance = null;

    /**
     * The activity is read once from the React context here. UI-thread posting, adaptive width, ad
     * loading and interstitial showing all use this captured activity.
     */
    private AdManager(Context context, ReactApplicationContext applicationContext) {
        this.context = context;
        this.activity = applicationContext.getCurrentActivity();
        this.applicationContext = applicationContext;
        this.eventManager = new EventManager(applicationContext);
    }

    /**
     * Throws on a second call, so the singleton is never replaced and keeps the activity captured
     * on its first creation.
     */
    public static void createInstance(Context context, ReactApplicationContext applicationContext)
            throws Exception {
        if (AdManager.instance != null) {
            throw new Exception("createInstance must be called once");
        }
        AdManager.instance = new AdManager(context, applicationContext);
    }

    public static AdManager getInstance() {
        return AdManager.instance;
    }

    /**
     * Static, so it works before createInstance. Bidders are read from the map each time a request
     * is submitted, fails, renders or is destroyed.
     */
    public static void registerMediationBidder(String name, MediationBidder mediationBidder) {
        Log.d("MyTag", "registerMediationBidder " + name);
        AdManager.mediationBidders.put(name, mediationBidder);
    }

    public static void registerMarketplace(String name, Marketplace marketplace) {
        Log.d("MyTag", "registerMarketplace " + name);
        AdManager.marketplaces.put(name, marketplace);
    }

    private void addRequest(String positionId, Request request) {
        this.requests.put(positionId, request);
    }

    private boolean hasRequest(String positionId) {
        return this.requests.containsKey(positionId);
    }

    private Request getRequest(String positionId) {
        return this.requests.get(positionId);
    }

    private void removeRequest(String positionId) {
        if (this.hasRequest(positionId)) {
            this.requests.remove(positionId);
        }
    }

    private void addPositionView(String positionId, RNTAdsPositionView positionView) {
        this.positionViews.put(positionId, positionView);
    }

    public boolean hasPositionView(String positionId) {
        return this.positionViews.containsKey(positionId);
    }

    public RNTAdsPositionView getPositionView(String positionId) {
        return this.positionViews.get(positionId);
    }

    public void removePositionView(String positionId) {
        if (this.hasPositionView(positionId)) {
            this.positionViews.remove(positionId);
        }
    }

    /**
     * Stores the view for the id, replacing any earlier one, and then emits the view-set event for
     * that id.
     */
    public void setPositionView(String positionId, RNTAdsPositionView positionView) {
        this.addPositionView(positionId, positionView);
        this.eventManager.emitViewSet(positionId);
    }

    /**
     * Maps a size name to an AdSize. Names not in the switch that match WIDTHxHEIGHT become a
     * custom size; for example "320x50" splits into width 320 and height 50. Anything else yields
     * AdSize.INVALID. A null value throws NullPointerException in the string switch.
     */
    public static AdSize mapToAdSize(String value) {
        // Compiled on every call. The whole string must be digits, a lowercase x, then digits, so
        // "320X50" or " 320x50" fall through to INVALID.
        final Pattern ADAPTIVE_SIZE_PATTERN = Pattern.compile("^\\d+x\\d+$");
        switch (value) {
            case "BANNER":
                return AdSize.BANNER;
            case "LARGE_BANNER":
                return AdSize.LARGE_BANNER;
            case "MEDIUM_RECTANGLE":
                return AdSize.MEDIUM_RECTANGLE;
            case "FULL_BANNER":
                return AdSize.FULL_BANNER;
            case "LEADERBOARD":
                return AdSize.LEADERBOARD;
            case "WIDE_SCYSCRAPER":
                return AdSize.WIDE_SKYSCRAPER;
            case "FLUID":
                return AdSize.FLUID;
            default:

                Matcher matcher = ADAPTIVE_SIZE_PATTERN.matcher(value);
                if (matcher.matches()) {
                    // The pattern guarantees exactly two digit groups, but a digit group too long
                    // for an int still makes parseInt throw NumberFormatException.
                    String[] parts = value.split("x");
                    int width = Integer.parseInt(parts[0]);
                    int height = Integer.parseInt(parts[1]);
                    return new AdSize(width, height);
                }

                return AdSize.INVALID;
        }
    }

    /**
     * Returns the window width in dp as pixels divided by density, truncated; for example 1080 px
     * at density 2.75 gives 392. Below API 30 it uses the display metrics width; from API 30 on it
     * uses the current window bounds.
     */
    private int getAdaptiveAdWidth() {
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        int adaptiveWidth;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            adaptiveWidth = displayMetrics.widthPixels;
        } else {
            adaptiveWidth = this.activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        return (int) (adaptiveWidth / this.context.getResources().getDisplayMetrics().density);
    }

    private boolean isAdaptive(String bannerType) {
        return bannerType.equals("INLINE_ADAPTIVE");
    }

    /**
     * Inline adaptive size for the current orientation, computed from the full window width in dp.
     */
    private AdSize getAdSizeForAdaptiveBannerTypes(String bannerType) {
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, getAdaptiveAdWidth());
    }

    /**
     * Builds the size list sent with a banner load. The primary size comes first, followed by the
     * additional sizes with any copy of the primary dropped. For INLINE_ADAPTIVE the adaptive size
     * is put in front of that list. Example: primary 320x50 with additional [320x50, 300x250]
     * gives [320x50, 300x250].
     */
    private AdSize[] getAdSizes(String bannerType, AdSize primaryAdSize, AdSize[] additionalAdSizes) {
        AdSize[] adSizes = prependUnique(primaryAdSize, additionalAdSizes);
        if (!isAdaptive(bannerType)) {
            return adSizes;
        }

        AdSize adaptiveAdSize = getAdSizeForAdaptiveBannerTypes(bannerType);
        return prependUnique(adaptiveAdSize, adSizes);
    }

    /**
     * Runs after rendering. A banner is sized to its loaded ad size, or through
     * VungleBidder.resize when VungleBidder recognises the response. A native template view gets
     * the position view's width in dp and a fixed height of 350. The root view of whichever was
     * sized is then asked to lay out again.
     */
    private void resize(Request request) {
        View element = null;
        if (request.bannerView != null) {
            ResponseInfo responseInfo = request.bannerView.getResponseInfo();
            Log.d("MyTag", "(" + request.getPositionId() + ", " + request.adType
                    + ")" + responseInfo.toString());
            if (VungleBidder.isVungleResponse(responseInfo)) {
                VungleBidder.resize(this.context.getResources().getDisplayMetrics().density, request);
            } else {
                AdSize adSize = request.bannerView.getAdSize();
                setSize(request, adSize.getWidth(), adSize.getHeight());
            }
            element = request.bannerView.getRootView();
        } else if (request.nativeAdView != null) {
            String positionId = request.getPositionId();
            // Native sizing needs the position view's width, so without a view nothing is resized.
            if (!hasPositionView(positionId)) {
                Log.e("MyTag", "AdManager: missing positionView for id " + positionId);
                return;
            }

            float density = context.getResources().getDisplayMetrics().density;
            // getWidth is in pixels, while setSize expects dp; for example 1080 px at density 3.0
            // becomes 360.
            int width = (int) (getPositionView(positionId).getWidth() / density);
            int height = 350;
            setSize(request, width, height);

            element = request.nativeAdView.getRootView();
        }

        if (element != null) {
            element.requestLayout();
        }
    }

    private void onAdRendering(Request request) {
        eventManager.emitAdRendering(request.getPositionId());
    }

    /**
     * Builds the load-success event. GAM native ads fill it directly. Custom-format ads are
     * offered to every registered marketplace, not only those with a position config, and if none
     * adds native data the load is reported as failed instead. Banners and interstitials emit the
     * event with only the position id and format.
     */
    private void onAdLoadSuccess(Request request, String adFormatType) {

        EventManager.AdLoadSuccess adLoadSuccess = new EventManager.AdLoadSuccess(request.getPositionId(),
                adFormatType);
        if (request.nativeAd != null) {
            setNativeDataOn(adLoadSuccess, request.nativeAd);
        } else if (request.customNativeAd != null) {
            marketplaces.forEach((String id, Marketplace marketplace) -> {
                Log.d("MyTag", "invoking onCustomFormatAdLoaded() on " + id);
                marketplace.onCustomFormatAdLoaded(request, request.customNativeAd, adLoadSuccess);
            });
            if (!adLoadSuccess.hasNativeData()) {
                Log.d("MyTag", "no marketplace has added any data");
                eventManager.emitAdFailedToLoad(request.getPositionId());
                return;
            }
        }

        eventManager.emitAdLoadSuccess(adLoadSuccess);
    }

    /**
     * Emits the failure first, then notifies marketplaces that have a position config for this
     * request, and then every mediation bidder.
     */
    private void onAdFailedToLoad(Request request) {
        eventManager.emitAdFailedToLoad(request.getPositionId());
        marketplaces.forEach((String id, Marketplace marketplace) -> {
            if (!request.hasPositionConfigFor(id)) {
                return;
            }

            Log.d("MyTag", "invoking onAdManagerAdFailedToLoad() on " + id);
            marketplace.onAdManagerAdFailedToLoad(request);
        });
        mediationBidders.forEach((String id, MediationBidder mediationBidder) -> {
            Log.d("MyTag", "invoking onAdManagerAdFailedToLoad() on " + id);
            mediationBidder.onAdManagerAdFailedToLoad(request);
        });
    }

    /**
     * Emits the showing event, notifies participating marketplaces and all mediation bidders, then
     * resizes unless the request was cancelled meanwhile. It is also reached from
     * runInterstitialRenderer, where resize finds neither a banner nor a native view and changes
     * nothing.
     */
    private void onAdRendered(Request request) {
        eventManager.emitAdShowing(request.getPositionId());
        marketplaces.forEach((String id, Marketplace marketplace) -> {
            if (!request.hasPositionConfigFor(id)) {
                return;
            }

            Log.d("MyTag", "invoking onAdManagerAdLoad() on " + id);
            marketplace.onAdManagerAdLoad(request);
        });
        mediationBidders.forEach((String id, MediationBidder mediationBidder) -> {
            Log.d("MyTag", "invoking onAdManagerAdLoad() on " + id);
            mediationBidder.onAdManagerAdLoad(request);
        });

        if (request.isCancelled()) {
            return;
        }

        resize(request);
    }

    public void onInterstitialClosed(Request request) {
        eventManager.emitInterstitialClosed(request.getPositionId());
    }

    /**
     * Only failure and impression reach the rest of the manager. Successful loads are handled by
     * the per-format listeners added in addBanner, addGamNativeAd and addCustomNativeAd, so
     * onAdLoaded here only logs.
     */
    private AdListener getAdListener(Request request) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("MyTag", "onAdLoaded " + request.getPositionId());
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d("MyTag", "onAdFailedToLoad " + request.getPositionId());
                Log.d("MyTag", "error loading (" + request.getPositionId() + ")" + error.toString());
                AdManager.this.onAdFailedToLoad(request);
            }

            @Override
            public void onAdClicked() {
                Log.d("MyTag", "onAdClicked " + request.getPositionId());
            }

            @Override
            public void onAdClosed() {
                Log.d("MyTag", "onAdClosed " + request.getPositionId());
            }

            @Override
            public void onAdImpression() {
                Log.d("MyTag", "onAdImpression " + request.getPositionId());
                eventManager.emitAdImpression(request.getPositionId());
            }

            @Override
            public void onAdOpened() {
                Log.d("MyTag", "onAdOpened " + request.getPositionId());
            }
        };
    }

    /**
     * Forwards Ad Manager app events to the listeners registered on the request under the event
     * name; events arriving after cancellation are dropped.
     */
    private AppEventListener getAppEventListener(Request request) {
        return new AppEventListener() {
            @Override
            public void onAppEvent(String name, String info) {
                Log.d("MyTag", "onAppEvent " + name + " " + info);
                if (request.isCancelled()) {
                    return;
                }
                request.invokeListeners(name, info);
            }
        };
    }

    public void setPublisherProvidedId(String ppid) {
        this.ppid = ppid;
    }

    /**
     * Applies the request's targeting first, passing simple values to the string overload of
     * addCustomTargeting and complex values to the other overload. It then lets each enrichment
     * operation modify the builder, in list order, before building.
     */
    private AdManagerAdRequest createAdManagerRequest(Request request, List<BidEnrichmentInterface> bidEnrichmentCollection) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

        // A null or empty ppid leaves the request without a publisher-provided id.
        if (this.ppid != null && !this.ppid.isEmpty()) {
            Log.d("MyTag", "setting ppid to " + this.ppid);
            builder.setPublisherProvidedId(this.ppid);
        }

        Targeting targeting = request.adManagerRequestConfig.targeting;
        targeting.forEach((key, value) -> {
            if (!value.isComplex()) {
                Log.d("MyTag", "Targeting " + key + ": " + value.getSimpleValue());
                builder.addCustomTargeting(key, value.getSimpleValue());
            } else {
                Log.d("MyTag", "Targeting " + key + ": " + value.getComplexValue());
                builder.addCustomTargeting(key, value.getComplexValue());
            }
        });

        bidEnrichmentCollection.forEach((BidEnrichmentInterface enrichment) -> {
            enrichment.enrich(builder, request);
        });

        return builder.build();
    }

    /**
     * Tears down the request stored for a position. It destroys the banner view on the UI thread
     * and marks the request cancelled so that late load, timer and app-event callbacks return
     * early. Mediation bidders and then marketplaces are told before the request is removed from
     * the map. Unknown ids are ignored.
     */
    public static void destroyRequest(String positionId) {
        AdManager adManager = AdManager.getInstance();
        if (!adManager.hasRequest(positionId)) {
            return;
        }

        Request request = adManager.getRequest(positionId);

        // The destroy may be posted and run after the steps below; the captured request object
        // keeps the view reachable even after the map entry is gone.
        adManager.assureRunningOnUiThread(() -> {
            if (request.bannerView != null) {
                request.bannerView.destroy();
            }
        });

        if (!request.isCancelled()) {
            request.cancel();
        }

        mediationBidders.forEach((String id, MediationBidder mediationBidder) -> {
            Log.d("MyTag", "invoking onWillDestroyRequest() on " + id);
            mediationBidder.onWillDestroyRequest(request);
        });
        marketplaces.forEach((String id, Marketplace marketplace) -> {
            Log.d("MyTag", "invoking onWillDestroyRequest() on " + id);
            marketplace.onWillDestroyRequest(request);
        });

        adManager.removeRequest(positionId);
    }

    /**
     * With React rendering, the native ad is wrapped in a GamNativeAdManager and handed to the
     * position view, and nativeAdView stays null, so resize skips it. Otherwise a template view
     * that fills the width replaces the view's children and becomes nativeAdView, which resize
     * then sizes.
     */
    private void renderGamNative(Request request) {
        RNTAdsPositionView positionView = this.getPositionView(request.getPositionId());

        if (request.adManagerRequestConfig.isReactRendering) {
            positionView.addNativeAd(new GamNativeAdManager(request.nativeAd, this.applicationContext));
        } else {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            TemplateView template = new TemplateView(this.context);
            template.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            template.setStyles(styles);
            template.setNativeAd(request.nativeAd);

            request.nativeAdView = template;

            positionView.removeAllViews();
            positionView.addView(template);
        }

        onAdRendered(request);
    }

    /**
     * Rendering is left entirely to the marketplaces. Every registered one is called, including
     * those with no position config for this request.
     */
    private void renderCustomNative(Request request) {
        marketplaces.forEach((String id, Marketplace marketplace) -> {
            Log.d("MyTag", "invoking renderCustomNative() on " + id);
            marketplace.renderCustomNative(request);
        });
        onAdRendered(request);
    }

    /**
     * The app-event listener is attached here, when the banner is placed. The banner view replaces
     * whatever the position view held.
     */
    private void renderBanner(Request request) {
        String positionId = request.getPositionId();
        request.bannerView.setAppEventListener(this.getAppEventListener(request));
        RNTAdsPositionView positionView = this.getPositionView(positionId);
        positionView.removeAllViews();
        positionView.addView(request.bannerView);
        onAdRendered(request);
    }

    /**
     * Does not show the ad directly. It attaches full-screen callbacks and schedules a 500 ms
     * timer that runs whichever interstitial renderer is set by then: a custom renderer if
     * setCustomInterstitialRenderer replaced it, otherwise the default renderer from
     * loadInterstitial, which shows the ad.
     */
    private void renderInterstitial(Request request) {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("MyTag", "Interstitial ad " + request.getPositionId() + " closed");
                onInterstitialClosed(request);
            }

            @Override
            public void onAdClicked() {
                Log.d("MyTag", "Interstitial ad " + request.getPositionId() + " was clicked.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                Log.e("MyTag", "Interstitial ad " + request.getPositionId() + " failed to show fullscreen content.");
            }

            @Override
            public void onAdImpression() {
                Log.d("MyTag", "Interstitial ad " + request.getPositionId() + " recorded an impression.");
                eventManager.emitAdImpression(request.getPositionId());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("MyTag", "Interstitial ad " + request.getPositionId() + " showed fullscreen content.");
            }
        };

        request.interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);

        // A fresh Timer is assigned because setCustomInterstitialRenderer may already have
        // cancelled the request's earlier one and set the field to null; else the earlier one is
        // cancelled here.
        if (request.interstitialTimeout != null) request.interstitialTimeout.cancel();
        request.interstitialTimeout = new Timer();
        request.interstitialTimeout.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("MyTag", "interstitialTimeout called for " + request.getPositionId());
                // Runs on the Timer thread; a cancelled request is never shown, and
                // runInterstitialRenderer moves the actual work to the UI thread.
                if (request.isCancelled())
                    return;
                request.runInterstitialRenderer();
            }
        }, 500);
    }

    /**
     * Renders a request at most once, only when a position view exists and an ad has been stored.
     * The rendering event is emitted before dispatch. Dispatch follows getContentType's
     * precedence, so a banner wins if several ad objects were stored. isRendered is also set for
     * interstitials, whose showing happens later from the timer.
     */
    private void renderAd(Request request) {
        if (!this.hasPositionView(request.getPositionId())) {
            return;
        }
        if (request.isRendered) {
            return;
        }

        String contentType = request.getContentType();
        if (contentType.equals("none")) {
            return;
        }

        onAdRendering(request);

        switch (contentType) {
            case "gamNative":
                renderGamNative(request);
                break;
            case "customNative":
                renderCustomNative(request);
                break;
            case "banner":
                renderBanner(request);
                break;
            case "interstitial":
                renderInterstitial(request);
                break;
        }

        request.isRendered = true;
    }

    /**
     * Registers native-ad handling on the shared AdLoader. Results for a cancelled request are
     * dropped. The AdChoices icon is placed at the top left.
     */
    private void addGamNativeAd(AdLoader.Builder builder, Request request) {
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (request.isCancelled()) {
                    return;
                }
                Log.d("MyTag", "onNativeAdLoaded " + request.getPositionId());
                // A paid event on the native ad is reported to the JS side as an impression.
                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Log.d("MyTag", "nativeAd onPaidEvent " + request.getPositionId());
                        AdManager.getInstance().eventManager.emitAdImpression(request.getPositionId());
                    }
                });
                request.nativeAd = nativeAd;
                onAdLoadSuccess(request, "native");
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build());
    }

    /**
     * Added only when native ads are requested with React rendering and a non-empty customFormatId
     * (see loadBanner); custom clicks are only logged.
     */
    private void addCustomNativeAd(AdLoader.Builder builder, Request request) {
        builder.forCustomFormatAd(
                request.adManagerRequestConfig.customFormatId,
                new NativeCustomFormatAd.OnCustomFormatAdLoadedListener() {
                    @Override
                    public void onCustomFormatAdLoaded(NativeCustomFormatAd nativeAd) {
                        if (request.isCancelled()) {
                            return;
                        }
                        Log.d("MyTag", "onCustomFormatAdLoaded " + request.getPositionId());
                        request.customNativeAd = nativeAd;
                        onAdLoadSuccess(request, "native");
                    }
                }, new NativeCustomFormatAd.OnCustomClickListener() {
                    @Override
                    public void onCustomClick(NativeCustomFormatAd ad, String assetName) {
                        Log.d("MyTag", "onCustomClick - not implemented");
                    }
                });
    }

    /**
     * Sizes are computed when the loader is built, so the adaptive width reflects the window at
     * submit time.
     */
    private void addBanner(AdLoader.Builder builder, Request request) {
        AdSize[] adSizes = getAdSizes(
                request.adManagerRequestConfig.bannerType,
                request.primaryAdSize,
                request.additionalAdSizes);

        builder.forAdManagerAdView(new OnAdManagerAdViewLoadedListener() {
            @Override
            public void onAdManagerAdViewLoaded(AdManagerAdView adManagerAdView) {
                if (request.isCancelled()) {
                    return;
                }
                Log.d("MyTag", "onAdManagerAdViewLoaded");
                request.bannerView = adManagerAdView;
                onAdLoadSuccess(request, "banner");
            }
        }, adSizes);
    }

    /**
     * Assigns the next sequential id and stores the request under positionId, replacing any
     * request already there without cancelling it.
     */
    private Request createRequest(String positionId) {
        Request request = new Request(Integer.toString(this.requestsCreatedCount), positionId);
        this.requestsCreatedCount++;
        this.addRequest(positionId, request);
        return request;
    }

    /**
     * Returns true only when the request is passed to submitToService. While marketplaces are
     * still fetching, it records submittedWhileFetching and returns false; the all-fetched
     * callback set in fetchBids then calls submit again. Repeated submits are ignored inside
     * submitToService through isSubmitted.
     */
    public boolean submit(String positionId) {
        if (!this.hasRequest(positionId)) {
            Log.d("MyTag", "submit: request not found " + positionId);
            return false;
        }

        Request request = this.getRequest(positionId);
        if (request.isFetching()) {
            request.submittedWhileFetching = true;
            return false;
        } else {
            this.submitToService(request);
            return true;
        }
    }

    /**
     * Moves the request stored under the key requestId to positionId and rewrites its position id.
     * Any request already stored at positionId goes through destroyRequest first, with its banner,
     * cancellation and bidder cleanup. Returns false when nothing is stored under requestId.
     */
    public boolean assignRequestToPosition(String positionId, String requestId) {
        if (!this.hasRequest(requestId)) {
            return false;
        }

        Request request = this.getRequest(requestId);
        request.replacePositionId(positionId);
        // The old key is removed before the target is checked, so when both ids are equal the
        // request is not destroyed but stored again.
        this.removeRequest(requestId);

        if (this.hasRequest(positionId)) {
            AdManager.destroyRequest(positionId);
        }

        addRequest(positionId, request);

        return true;
    }

    /**
     * Reuses the stored request only when fetching has never started on it. Otherwise it cancels
     * the old request and stores a new one, so callbacks from the old fetch see isCancelled and
     * stop.
     */
    private Request getCleanRequestForFetchBids(String positionId) {
        if (!this.hasRequest(positionId)) {
            return this.createRequest(positionId);
        }

        Request currentRequest = this.getRequest(positionId);
        if (!currentRequest.fetchingWasStarted) {
            return currentRequest;
        }

        currentRequest.cancel();
        return this.createRequest(positionId);
    }

    /**
     * Starts a bid round. It sets the PPID if one is given, maps the sizes, prepares a clean
     * request, starts fetchBids on every marketplace that accepted a position config, and then
     * arms the completion callback with the timeout. additionalBannerSizes must not be null,
     * because Arrays.stream is called on it.
     */
    public void fetchBids(String positionId, String adType, String bannerSize,
            String[] additionalBannerSizes,
            HashMap<String, Object> adManagerRequestConfigParams,
            HashMap<String, Object> positionConfigsParams) {
        Log.d("MyTag", "AdManager.loadAd " + positionId);

        // The ppid is stored on the manager, so later requests keep using it until another one is
        // set.
        if (adManagerRequestConfigParams.containsKey("ppid")) {
            this.setPublisherProvidedId((String) adManagerRequestConfigParams.get("ppid"));
        }

        AdSize primaryAdSize = mapToAdSize(bannerSize);
        AdSize[] additionalAdSizes = Arrays.stream(additionalBannerSizes)
                .map(AdManager::mapToAdSize)
                .toArray(AdSize[]::new);

        Request request = this.getCleanRequestForFetchBids(positionId);
        request.setFetching(adType, primaryAdSize, additionalAdSizes, adManagerRequestConfigParams,
                positionConfigsParams);

        marketplaces.forEach((String id, Marketplace marketplace) -> {
            if (!request.hasPositionConfigFor(id)) {
                return;
            }

            if (request.isCancelled()) {
                return;
            }
            Log.d("MyTag", "invoking fetchBids() on " + id);
            request.addFetchingMarketplace(id);
            request.fetchingMarketplacesStartedTimestamps.put(id, System.currentTimeMillis());
            marketplace.fetchBids(request, () -> request.marketplaceFetched(id));
        });

        // Set only after all fetches have started. Completions that arrive earlier just lower the
        // counter, because the callback is still null. The check inside
        // setOnAllMarketplacesFetched then covers them: with zero matching marketplaces, or all of
        // them already done, the count is 0 and completion runs at once.
        request.setOnAllMarketplacesFetched(() -> {
            request.allMarketplacesFetched = true;
            eventManager.emitAllMarketplacesFinished(request.getPositionId());
            if (request.submittedWhileFetching) {
                this.submit(request.getPositionId());
            }
        }, this.marketplacesTimeout);
    }

    /**
     * Runs at most once per request. On the UI thread it collects an enrichment operation from
     * every marketplace and then every mediation bidder. It sums getHbTargetingValue over the
     * marketplaces that stored a response, reports their ids, and writes the sum as the "hb"
     * targeting value; values 1 and 4 give "5", and no responses give "0". It then loads by
     * adType, and other adType values load nothing.
     */
    private void submitToService(Request request) {
        if (request.isSubmitted) {
            return;
        }
        request.isSubmitted = true;

        activity.runOnUiThread(() -> {
            List<BidEnrichmentInterface> bidEnrichmentCollection = AdManager.createBidEnrichmentCollection();
            AtomicInteger hbTargetingValue = new AtomicInteger(0);

            BiConsumer<String, AdManagerCallbacks> collectBidEnrichment = (String id, AdManagerCallbacks adServiceCallbacks) -> {
                Log.d("MyTag", "invoking getBidEnrichmentOperation() on " + id);
                // The enrichments run in the order collected: marketplaces first, then mediation
                // bidders, each in map iteration order.
                bidEnrichmentCollection.add(adServiceCallbacks.getBidEnrichmentOperation());
            };
            marketplaces.forEach(collectBidEnrichment);
            mediationBidders.forEach(collectBidEnrichment);

            WritableArray targetingArray = new WritableNativeArray();

            marketplaces.forEach((String id, Marketplace marketplace) -> {
                if (request.hasResponseFor(id)) {
                    hbTargetingValue.addAndGet(marketplace.getHbTargetingValue());
                    targetingArray.pushString(id);
                }
            });
            this.eventManager.emitHasMarketplacesTargeting(request.getPositionId(), targetingArray);

            request.setTargetingValue("hb", hbTargetingValue.toString());
            // Checked only after the targeting event, so a cancelled request still reports its
            // marketplaces but loads nothing.
            if (request.isCancelled()) {
                return;
            }

            Log.d("MyTag", "requesting " + request.adType
                    + " from AdManager with adUnitId " + request.adManagerRequestConfig.adUnitIdAdManager);

            if (request.adType.equals("Banner") || request.adType.equals("BannerVideo")) {
                this.loadBanner(request, bidEnrichmentCollection);
            } else if (request.adType.equals("Interstitial") || request.adType.equals("InterstitialVideo")) {
                this.loadInterstitial(request, bidEnrichmentCollection);
            }
        });
    }

    /**
     * A single AdLoader can return a banner or, when requestNative is set, a native or
     * custom-format ad; whichever arrives is stored on the request by its listener. The ad
     * listener reports failures and impressions for all of these formats.
     */
    private void loadBanner(Request request, List<BidEnrichmentInterface> bidEnrichmentCollection) {
        AdLoader.Builder builder = new AdLoader.Builder(this.activity,
                request.adManagerRequestConfig.adUnitIdAdManager);
        this.addBanner(builder, request);
        if (request.adManagerRequestConfig.requestNative) {
            this.addGamNativeAd(builder, request);
        }
        if (
            request.adManagerRequestConfig.requestNative
            && request.adManagerRequestConfig.isReactRendering
            && request.adManagerRequestConfig.customFormatId != null
            && !request.adManagerRequestConfig.customFormatId.isEmpty()
        ) {
            this.addCustomNativeAd(builder, request);
        }
        builder.withAdListener(getAdListener(request));
        AdLoader adLoader = builder.build();

        adLoader.loadAd(this.createAdManagerRequest(request, bidEnrichmentCollection));
    }

    /**
     * On load, the ad is stored and given an app-event listener, and the default renderer is set
     * to show it on the captured activity. setDefaultInterstitialRenderer keeps a custom renderer
     * if one was installed first.
     */
    private void loadInterstitial(Request request, List<BidEnrichmentInterface> bidEnrichmentCollection) {
        Log.d("MyTag", "loadInterstitial for " + request.getPositionId());
        AdManagerInterstitialAd.load(
                this.context,
                request.adManagerRequestConfig.adUnitIdAdManager,
                createAdManagerRequest(request, bidEnrichmentCollection),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        Log.d("MyTag", "interstitial: onAdLoaded for " + request.getPositionId());
                        super.onAdLoaded(interstitialAd);
                        if (request.isCancelled()) {
                            return;
                        }
                        request.interstitialAd = interstitialAd;
                        request.interstitialAd.setAppEventListener(getAppEventListener(request));
                        request.setDefaultInterstitialRenderer(new Runnable() {
                            @Override
                            public void run() {
                                request.interstitialAd.show(activity);
                            }
                        });
                        onAdLoadSuccess(request, "interstitial");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d("MyTag", "ad failed to load for " + request.getPositionId()
                                + ": " + error.getMessage());
                        super.onAdFailedToLoad(error);
                        AdManager.this.onAdFailedToLoad(request);
                    }
                });
    }

    /**
     * Sizes the ad view to width by height in dp. For a banner, that size is put first in the
     * view's size list; for example 320x50 at density 2 gives 640x100 px. For a native view, the
     * dp values are multiplied by density and measured with exact specs. Both cases emit the
     * resize event with the dp values, possibly before the posted layout has run.
     */
    public static void setSize(Request request, int width, int height) {
        String positionId = request.getPositionId();

        if (request.bannerView != null) {
            AdSize size = new AdSize(width, height);
            AdSize[] adSizes = prependUnique(size, request.bannerView.getAdSizes());

            Context context = request.bannerView.getContext();
            int widthPx = size.getWidthInPixels(context);
            int heightPx = size.getHeightInPixels(context);

            // Left and top are read before posting, so the layout keeps the view's position as it
            // was when setSize was called.
            int left = request.bannerView.getLeft();
            int top = request.bannerView.getTop();

            Log.d("MyTag", "adjustLayout for " + positionId + " -> width " + width
                    + " (" + widthPx + ") height " + height + " (" + heightPx + ")");

            AdManager adManager = AdManager.getInstance();
            adManager.assureRunningOnUiThread(() -> {
                request.bannerView.measure(View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY));
                request.bannerView.layout(left, top, left + widthPx, top + heightPx);
                request.bannerView.setAdSizes(adSizes);
            });

            adManager.eventManager.emitAdResized(positionId, width, height);
        }

        if (request.nativeAdView != null) {
            Context context = request.nativeAdView.getContext();
            float density = context.getResources().getDisplayMetrics().density;

            int widthPx = (int) (width * density);
            int heightPx = (int) (height * density);

            int left = request.nativeAdView.getLeft();
            int top = request.nativeAdView.getTop();

            Log.d("MyTag", "adjustLayout for " + positionId + " -> width " + width
                    + " (" + widthPx + ") height " + height + " (" + heightPx + ")");

            AdManager adManager = AdManager.getInstance();
            adManager.assureRunningOnUiThread(() -> {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY);

                request.nativeAdView.measure(widthMeasureSpec, heightMeasureSpec);
                request.nativeAdView.layout(left, top, left + widthPx, top + heightPx);
            });

            adManager.eventManager.emitAdResized(positionId, width, height);
        }
    }

    /**
     * Returns INVALID when the position has no request or no banner, as for native and
     * interstitial requests; otherwise it returns the banner view's current ad size.
     */
    public static AdSize getCurrentSize(String positionId) {
        AdManager adManager = AdManager.getInstance();
        if (!adManager.hasRequest(positionId)) {
            return AdSize.INVALID;
        }

        Request request = adManager.getRequest(positionId);

        if (request.bannerView == null) {
            return AdSize.INVALID;
        }

        return request.bannerView.getAdSize();
    }

    /**
     * Runs the work inline when already on the main looper, otherwise posts it to the activity.
     * Posted work runs later, so callers cannot assume it has finished when this returns.
     */
    private void assureRunningOnUiThread(Runnable fn) {
        Looper threadLooper = Looper.myLooper();
        boolean runningOnUiThread = threadLooper == Looper.getMainLooper();

        if (runningOnUiThread) {
            fn.run();
        } else {
            this.activity.runOnUiThread(fn);
        }
    }

    /**
     * Returns a new array with prependSize first, followed by the given sizes without any of equal
     * width and height, in their original order. For example, 300x250 before [320x50, 300x250]
     * yields [300x250, 320x50]. A null array yields only the prepended size, and duplicates among
     * the rest are kept.
     */
    public static AdSize[] prependUnique(AdSize prependSize, AdSize[] adSizes) {
        if (adSizes == null) {
            return new AdSize[] { prependSize };
        }

        List<AdSize> list = new ArrayList<>(Arrays.asList(new AdSize[] { prependSize }));
        for (AdSize adSize : adSizes) {
            if (adSize.getWidth() == prependSize.getWidth()
                    && adSize.getHeight() == prependSize.getHeight()) {
                continue;
            }

            list.add(adSize);
        }

        return list.toArray(new AdSize[0]);
    }

    /**
     * Looks up a no-argument method declared on the object's own runtime class, not an inherited
     * one. It returns null when the method is absent or access is refused, after printing the
     * stack trace.
     */
    private Method getDeclaredMethod(Object object, String methodName) {
        Method method = null;
        try {
            method = object.getClass().getDeclaredMethod(methodName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * Copies the native ad's text fields into the event, with the body used as the tagline, and
     * marks it as a gam native. The aspect ratio is set only when media content exists, as a
     * string of at least 1.0, so 0.75 becomes "1.0". Images and the icon contribute only non-null
     * URIs.
     */
    private void setNativeDataOn(EventManager.AdLoadSuccess event, NativeAd nativeAd) {
        event.setNativeType("gam");
        event.setHeadline(nativeAd.getHeadline());
        event.setTagline(nativeAd.getBody());
        event.setAdvertiser(nativeAd.getAdvertiser());
        event.setCallToAction(nativeAd.getCallToAction());
        event.setPrice(nativeAd.getPrice());
        event.setStore(nativeAd.getStore());
        event.setStarRating(nativeAd.getStarRating());

        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null) {
            event.setHavingVideo(nativeAd.getMediaContent().hasVideoContent());
            // Only read the aspect ratio when the media content class declares getAspectRatio
            Method getAspectRatio = getDeclaredMethod(
                    mediaContent,
                    "getAspectRatio");
            if (getAspectRatio != null) {
                event.setAspectRatio("" + Math.max(nativeAd.getMediaContent().getAspectRatio(), 1.0f));
            } else {
                event.setAspectRatio("" + 1.0f);
            }
        }
        nativeAd.getImages().forEach((NativeAd.Image image) -> {
            if (image == null || image.getUri() == null) {
                return;
            }

            event.addImage(image.getUri().toString());
        });
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
            event.setIconUrl(nativeAd.getIcon().getUri().toString());
        }
    }

    /**
     * Per-request Ad Manager settings produced by createRequestConfig; setTargetingValue on a
     * Request writes into this object's targeting.
     */
    public class RequestConfig {
        public String adUnitIdAdManager;
        public Targeting targeting;
        public String bannerType;
        public Boolean requestNative;
        public Boolean isReactRendering;
        public String customFormatId;

        RequestConfig(
                String adUnitIdAdManager,
                Targeting targeting,
                String bannerType,
                Boolean requestNative,
                Boolean isReactRendering,
                String customFormatId) {
            this.adUnitIdAdManager = adUnitIdAdManager;
            this.targeting = targeting;
            this.bannerType = bannerType;
            this.requestNative = requestNative;
            this.isReactRendering = isReactRendering;
            this.customFormatId = customFormatId;
        }
    }

    /**
     * Missing keys get defaults: an empty ad unit id, a new Targeting, false for both flags and a
     * null format id. bannerType has no default and is null when absent. Values are cast, so a
     * value of the wrong type throws ClassCastException, and a present but null flag throws on
     * unboxing.
     */
    public RequestConfig createRequestConfig(HashMap<String, Object> configParams) {
        String adUnitIdAdManager = configParams.containsKey("adUnitId")
                ? (String) configParams.get("adUnitId")
                : "";

        Targeting targeting = configParams.containsKey("targeting")
                ? (Targeting) configParams.get("targeting")
                : new Targeting();

        String bannerType = (String) configParams.get("bannerType");

        boolean requestNative = configParams.containsKey("requestNative")
                ? (boolean) configParams.get("requestNative")
                : false;

        boolean isReactRendering = configParams.containsKey("isReactRendering")
                ? (boolean) configParams.get("isReactRendering")
                : false;

        String customFormatId = configParams.containsKey("customFormatId")
                ? (String) configParams.get("customFormatId")
                : null;

        return new RequestConfig(
                adUnitIdAdManager,
                targeting,
                bannerType,
                requestNative,
                isReactRendering,
                customFormatId);
    }

    /**
     * State of one bid round and ad load for a position: accepted marketplace configs and stored
     * responses, the fetch counter and timeout, the submit and render flags, whichever ad object
     * has loaded, and app-event listeners. It is an inner class, so it can reach the manager's
     * event manager and UI-thread helper.
     */
    public class Request {
        private String id;
        public String positionId;
        public String adType;
        /**
         * Started fetches minus finished ones; isFetching and tryOnAllMarketplacesFetched read it.
         */
        private int fetchingMarketplacesCount = 0;
        private boolean allMarketplacesFetched = false;
        private Runnable onAllMarketplacesFetched = null;
        /**
         * Set by cancel and never cleared; load, timer and app-event callbacks check it before
         * acting.
         */
        protected boolean cancelled = false;
        /**
         * Armed in setOnAllMarketplacesFetched and cancelled when every fetch finishes before it
         * fires, or once it has fired.
         */
        private Timer timeoutTimer = new Timer();
        public boolean timedOut = false;

        public RequestConfig adManagerRequestConfig;
        /**
         * Holds an entry only for marketplaces whose config was accepted in setFetching;
         * hasPositionConfigFor gates their participation.
         */
        private HashMap<String, Marketplace.PositionConfig> positionConfigs = new HashMap<>();
        private AdSize primaryAdSize;
        private AdSize[] additionalAdSizes;
        /**
         * Filled through storeResponse; submitToService counts each entry toward the "hb"
         * targeting sum.
         */
        private HashMap<String, Marketplace.Response> responses = new HashMap<>();
        private HashMap<String, ArrayList<Consumer<String>>> listeners = new HashMap<>();
        public Boolean isSubmitted = false;
        public Boolean submittedWhileFetching = false;
        public Boolean fetchingWasStarted = false;
        public NativeAd nativeAd = null;
        public NativeCustomFormatAd customNativeAd = null;
        public AdManagerAdView bannerView = null;
        public FrameLayout nativeAdView = null;
        public AdManagerInterstitialAd interstitialAd = null;
        public Boolean isRendered = false;

        private Runnable interstitialRenderer = null;
        private Timer interstitialTimeout = new Timer();

        private HashMap<String, Long> fetchingMarketplacesStartedTimestamps = new HashMap<>();

        Request(String id, String positionId) {
            this.id = id;
            this.positionId = positionId;
        }

        /**
         * Prepares the request for a fetch. It records the type and sizes, parses the Ad Manager
         * config, and builds a position config for each registered marketplace whose id appears in
         * positionConfigsParams and whose satisfiesPositionConfig accepts it. Each marketplace's
         * params are cast to HashMap, so another map type throws ClassCastException.
         */
        public void setFetching(
                String adType,
                AdSize adSize,
                AdSize[] secondaryAdSizes,
                HashMap<String, Object> adManagerRequestConfigParams,
                HashMap<String, Object> positionConfigsParams) {
            this.fetchingWasStarted = true;
            this.adType = adType;
            this.primaryAdSize = adSize;
            this.additionalAdSizes = secondaryAdSizes;
            this.adManagerRequestConfig = AdManager.getInstance()
                    .createRequestConfig(adManagerRequestConfigParams);

            Log.d("MyTag", "creating positionConfigurations for marketplaces");

            AdManager.marketplaces.entrySet()
                    .stream()
                    .filter((Map.Entry<String, Marketplace> entry) -> {
                        String id = entry.getKey();
                        if (!positionConfigsParams.containsKey(id)) {
                            return false;
                        }

                        Marketplace marketplace = entry.getValue();
                        HashMap<String, Object> params = (HashMap<String, Object>) positionConfigsParams.get(id);
                        return marketplace.satisfiesPositionConfig(
                                params,
                                adType,
                                adSize,
                                secondaryAdSizes);
                    })
                    .forEach(entry -> {
                        String id = entry.getKey();
                        Marketplace marketplace = entry.getValue();
                        HashMap<String, Object> params = (HashMap<String, Object>) positionConfigsParams.get(id);

                        this.positionConfigs.put(id, marketplace.createPositionConfig(params, adType, adSize,
                                secondaryAdSizes));
                    });
        }

        /**
         * Only the count is raised and the id is not recorded, so each started fetch has to end
         * with exactly one marketplaceFetched call for the count to reach zero.
         */
        public synchronized void addFetchingMarketplace(String marketplaceId) {
            this.fetchingMarketplacesCount++;
        }

        /**
         * Reports the marketplace's response time in ms, measured from the timestamp stored in
         * fetchBids; a start at 1000 and an end at 1250 give 250. It then lowers the count and
         * runs completion if the count reaches zero and the timeout has not fired.
         */
        public synchronized void marketplaceFetched(String marketplaceId) {
            Log.d("MyTag", "marketplaceFetched: " + marketplaceId);

            Long marketplaceTimestamp = fetchingMarketplacesStartedTimestamps.get(marketplaceId);
            if (marketplaceTimestamp != null) {
                Long now = System.currentTimeMillis();
                int responseTime = (int) (now - marketplaceTimestamp);
                AdManager.this.eventManager.emitMarketplaceRequestFinished(
                        this.getPositionId(), marketplaceId, responseTime);
            }

            this.fetchingMarketplacesCount--;
            this.tryOnAllMarketplacesFetched();
        }

        /**
         * The timer runs the callback on its own thread after the given milliseconds, unless
         * completion has run, and sets timedOut, which keeps tryOnAllMarketplacesFetched from
         * running it again; both decide under the request's lock. If fetching is
         * already done, the call below cancels the timer and runs the callback immediately.
         */
        public void setOnAllMarketplacesFetched(
                Runnable onAllMarketplacesFetched,
                int marketplacesTimeout) {
            this.onAllMarketplacesFetched = onAllMarketplacesFetched;

            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeoutTimer.cancel();
                    synchronized (Request.this) {
                        if (allMarketplacesFetched) return;
                        timedOut = true;
                    }
                    Request.this.onAllMarketplacesFetched.run();
                }
            }, marketplacesTimeout);
            this.tryOnAllMarketplacesFetched();
        }

        /**
         * Listeners are kept per app-event name and run in the order they were added; adding the
         * same function twice runs it twice.
         */
        public void addListener(String name, Consumer<String> fn) {
            if (!listeners.containsKey(name)) {
                listeners.put(name, new ArrayList<Consumer<String>>());
            }
            listeners.get(name).add(fn);
        }

        public void invokeListeners(String name, String info) {
            if (!listeners.containsKey(name)) {
                return;
            }
            listeners.get(name).forEach((Consumer<String> fn) -> {
                fn.accept(info);
            });
        }

        public Boolean hasResponseFor(String marketplaceId) {
            return this.responses.containsKey(marketplaceId);
        }

        public void cancel() {
            this.cancelled = true;
            if (this.interstitialTimeout != null) this.interstitialTimeout.cancel();
        }

        public Boolean isCancelled() {
            return this.cancelled;
        }

        public String getRequestId() {
            return this.id;
        }

        public String getPositionId() {
            return this.positionId;
        }

        public AdSize getPrimaryAdSize() {
            return this.primaryAdSize;
        }

        public AdSize[] getAdditionalAdSizes() {
            return this.additionalAdSizes;
        }

        /**
         * Runs completion only when it is set, no fetch is pending and the timeout has not fired.
         * The timer is cancelled first, so the timeout cannot also run it.
         */
        private synchronized void tryOnAllMarketplacesFetched() {
            if (this.onAllMarketplacesFetched == null) {
                return;
            }
            if (this.fetchingMarketplacesCount > 0) {
                return;
            }
            if (timedOut) {
                return;
            }
            timeoutTimer.cancel();

            this.onAllMarketplacesFetched.run();
        }

        public void storeResponse(String marketplaceId, Marketplace.Response response) {
            this.responses.put(marketplaceId, response);
        }

        public Marketplace.Response getResponse(String marketplaceId) {
            return this.responses.get(marketplaceId);
        }

        public Boolean hasPositionConfigFor(String marketplaceId) {
            return this.positionConfigs.containsKey(marketplaceId);
        }

        public Marketplace.PositionConfig getPositionConfigFor(String marketplaceId) {
            return this.positionConfigs.get(marketplaceId);
        }

        public void setTargetingValue(String key, String value) {
            this.adManagerRequestConfig.targeting.set(key, value);
        }

        public void replacePositionId(String positionId) {
            this.positionId = positionId;
        }

        /**
         * True only while fetches are pending and completion has not been declared. After a
         * timeout allMarketplacesFetched is set, so late marketplaces no longer block submit.
         */
        public boolean isFetching() {
            return !this.allMarketplacesFetched && this.fetchingMarketplacesCount > 0;
        }

        /**
         * Never overrides a renderer that is already set, so a custom renderer installed before
         * the ad loads is kept.
         */
        public void setDefaultInterstitialRenderer(Runnable fn) {
            if (this.interstitialRenderer != null) {
                return;
            }
            this.interstitialRenderer = fn;
        }

        /**
         * Always replaces the renderer. While the interstitial timer field is still set, and no
         * loaded interstitial waits for its render, it cancels that timer, clears the field and
         * runs the renderer immediately; otherwise calls only swap the renderer.
         */
        public void setCustomInterstitialRenderer(Runnable fn) {
            this.interstitialRenderer = fn;

            if (this.interstitialTimeout != null && (this.interstitialAd == null || this.isRendered)) {
                this.interstitialTimeout.cancel();
                this.interstitialTimeout = null;
                this.runInterstitialRenderer();
            }
        }

        /**
         * Does nothing until a renderer exists; otherwise it runs the renderer on the UI thread,
         * followed by the rendered notifications.
         */
        public void runInterstitialRenderer() {
            if (this.interstitialRenderer == null) {
                return;
            }

            AdManager.this.assureRunningOnUiThread(() -> {
                this.interstitialRenderer.run();
                AdManager.this.onAdRendered(this);
            });
        }

        /**
         * Checks in the order banner, gamNative, customNative, interstitial, and returns "none"
         * until a load callback has stored an ad.
         */
        public String getContentType() {
            if (this.bannerView != null) {
                return "banner";
            }
            if (this.nativeAd != null) {
                return "gamNative";
            }
            if (this.customNativeAd != null) {
                return "customNative";
            }
            if (this.interstitialAd != null) {
                return "interstitial";
            }
            return "none";
        }
    }

    /**
     * A new, mutable, empty list for each submit; submitToService appends to it.
     */
    public static List<BidEnrichmentInterface> createBidEnrichmentCollection() {
        return new ArrayList<>();
    }

    /**
     * Parameters for shadeBid: prices below hardfloor are always shaded, prices above bidThreshold
     * never are, and prices in between use the probability from calcBidShadingProbability.
     */
    public static class BidShadingConfig {
        private double hardfloor;
        private double bidThreshold;
        private double bidSlope;

        public BidShadingConfig(double hardfloor, double bidThreshold, double bidSlope) {
            this.hardfloor = hardfloor;
            this.bidThreshold = bidThreshold;
            this.bidSlope = bidSlope;
        }
    }

    public void setMarketplacesTimeout(int timeout) {
        this.marketplacesTimeout = timeout;
    }

    public void setCurrencyRate(double currencyRate) {
        this.currencyRate = currencyRate;
    }

    /**
     * Only EUR to EUR and USD to EUR return true; these are exactly the pairs convertCurrency
     * converts.
     */
    public boolean canConvertCurrency(String from, String to) {
        if (from.equals("EUR") && to.equals("EUR")) {
            return true;
        }

        if (from.equals("USD") && to.equals("EUR")) {
            return true;
        }

        return false;
    }

    /**
     * EUR is returned unchanged and USD is multiplied by currencyRate, so 2.0 USD at rate 0.9
     * gives 1.8 EUR; any other pair yields 0.
     */
    public double convertCurrency(String from, String to, double value) {
        if (from.equals("EUR") && to.equals("EUR")) {
            return value;
        }

        if (from.equals("USD") && to.equals("EUR")) {
            return value * this.currencyRate;
        }

        return 0;
    }

    /**
     * Moves to the UI thread before looking up the request, so the lookup reflects the map when
     * the posted work runs, not when this is called.
     */
    public void renderAd(String positionId) {
        this.activity.runOnUiThread(() -> {
            if (!this.hasRequest(positionId)) {
                Log.d("MyTag", "submit: request not found " + positionId);
                return;
            }

            Request request = this.getRequest(positionId);
            this.renderAd(request);
        });
    }

    /**
     * Returns true to shade the bid. With hardfloor 1 and bidThreshold 5, a price of 0.5 gives
     * true and 6 gives false. A price of 3 is compared against a fresh uniform random number, so
     * the result can differ from call to call.
     */
    public static boolean shadeBid(double price, BidShadingConfig config) {
        if (price < config.hardfloor) {
            return true;
        }
        if (price > config.bidThreshold) {
            return false;
        }

        final double probability = calcBidShadingProbability(price, config);
        final double random = new Random().nextDouble();
        return random < probability;
    }

    /**
     * det equals bidSlope times (10 minus bidThreshold). At price equal to bidThreshold, a is 1
     * and b is 0, so the probability is 0. At price equal to hardfloor, a equals b, so it is 1.
     * Example with hardfloor 1, threshold 5, slope 1: det is 5, and price 3 gives a = 1/11 ≈ 0.091
     * and b = 2/84 ≈ 0.024, so the probability is about 0.933.
     */
    private static double calcBidShadingProbability(double price, BidShadingConfig config) {
        final double bidSlope = config.bidSlope;
        final double bidThreshold = config.bidThreshold;
        final double hardfloor = config.hardfloor;

        final double det = 10 * bidSlope - bidSlope * bidThreshold;
        final double a = 1 / ((bidThreshold - price) * det + 1);
        final double b = (price - bidThreshold) / ((det * (bidThreshold - hardfloor) + 1) * (hardfloor - bidThreshold));
        return 1 - (a - b);
    }
}
