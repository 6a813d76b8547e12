/*
 * Adapts the Amazon APS SDK to the marketplace interface. initialize registers the app id and, on
 * request, sets the network info and MRAID support for AppLovin MAX. satisfiesPositionConfig
 * checks each position, and createPositionConfig keeps its ad unit id and video flag. fetchBids
 * sends a DTB request for the request's primary size, and BidResponseListener stores a successful
 * response on the request. The enrichment operation later copies that response's custom targeting
 * into the Ad Manager request builder, using video parameters when the position is video. Every
 * constructor call runs initialize again, because nothing guards against repeats.
 */
package com.norvavio.app.ads.marketplaces;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.amazon.device.ads.MRAIDPolicy;
import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.AdManager.BidEnrichmentInterface;
import com.norvavio.app.ads.Marketplace;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AmazonMarketplace extends Marketplace {

    public static final String ID = "amazon";

    public AmazonMarketplace(Context context, String appId, Boolean initializeForAppLovin) {
        initialize(context, appId, initializeForAppLovin);
    }

    public static void initialize(Context context, String appId, Boolean initializeForAppLovin) {
        AdRegistration.getInstance(appId, context);

        // initializeForAppLovin is a Boolean, so null would throw when unboxed. When true, MRAID
        // versions 1.0 to 3.0 are declared under the CUSTOM policy.
        if (initializeForAppLovin) {
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        }
    }

    /**
     * Video ignores type and size and always requests a 320x480 video slot. A Banner takes the
     * request's size, so 320x50 becomes DTBAdSize(320, 50, id). An Interstitial gets the SDK's
     * interstitial size. Any other type, for example "BannerVideo" with video false, returns null,
     * which fetchBids filters out.
     */
    private DTBAdSize createAdSizeFor(final String type, final AdSize adSize, final String adUnitId, final boolean video) {

        if (video) {
            return new DTBAdSize.DTBVideo(320, 480, adUnitId);
        }

        if (type.equals("Banner")) {

            // Fluid and invalid sizes have no fixed width and height to request
            if (adSize == AdSize.FLUID || adSize == AdSize.INVALID) {
                return null;
            }

            Log.d("MyTag", "creating adSize width " + adSize.getWidth() + " height " + adSize.getHeight());

            return new DTBAdSize(adSize.getWidth(), adSize.getHeight(), adUnitId);
        }

        if (type.equals("Interstitial")) {
            return new DTBAdSize.DTBInterstitialAdSize(adUnitId);
        }

        return null;
    }

    @Override
    public boolean satisfiesPositionConfig(final HashMap<String, Object> config, final String type, final AdSize adSize, final AdSize[] additionalAdSizes) {

        if (!config.containsKey("adUnitId") || ((String) config.get("adUnitId")).isEmpty() || type.isEmpty()) {
            Log.d("MyTag", "Amazon: missing data" + config.get("adUnitId") + " / " + type);
            return false;
        }

        // INVALID is rejected for every type, interstitials included.
        if (adSize == AdSize.INVALID) {
            Log.d("MyTag", "Amazon: adSize equals invalid");
            return false;
        }

        // Only the key's presence is checked. createPositionConfig unboxes the value into a
        // boolean, so a null or non-Boolean value would throw there.
        if (!config.containsKey("video")) {
            Log.d("MyTag", "Amazon: missing video value");
            return false;
        }

        // Unlike the Criteo bidder, the ad unit id is not checked against any registered list.
        if (!Arrays.asList("Banner", "BannerVideo", "Interstitial", "InterstitialVideo").contains(type)) {
            Log.d("MyTag", "Amazon: invalid type");
            return false;
        }

        return true;
    }

    @Override
    public PositionConfig createPositionConfig(final HashMap<String, Object> config, final String type, final AdSize adSize, final AdSize[] additionalAdSizes) {
        return new PositionConfig((String) config.get("adUnitId"), (Boolean) config.get("video"));
    }

    /**
     * Amazon's bit in the "hb" targeting sum, beside Prebid's 2, Criteo's 4 and VisX's 8.
     */
    @Override
    public Integer getHbTargetingValue() {
        return 1;
    }

    @Override
    public void fetchBids(final AdManager.Request request, final Runnable callback) {

        final PositionConfig config = (PositionConfig) request.getPositionConfigFor(ID);

        Log.d("MyTag", "Amazon: fetchBids " + " " + config.adUnitId);

        // The stream always has one element, so the array holds at most one size, and it is empty
        // when createAdSizeFor returned null.
        final DTBAdSize[] amazonSizes = Arrays.stream(new AdSize[]{request.getPrimaryAdSize()})
            .map(adSize -> this.createAdSizeFor(request.adType, adSize, config.adUnitId, config.video))
            .filter(Objects::nonNull)
            .toArray(x -> new DTBAdSize[x]);

        // Runs callback even when no request is sent, so the caller is not left waiting.
        if (amazonSizes.length == 0) {
            callback.run();
            return;
        }

        DTBAdRequest adRequest = new DTBAdRequest();
        adRequest.setSizes(amazonSizes);
        // The listener runs callback exactly once, on either success or failure.
        adRequest.loadAd(new BidResponseListener(request, callback));
    }

    class PositionConfig extends Marketplace.PositionConfig {
        /**
         * Chooses both the size requested in fetchBids and the branch enrich uses.
         */
        public boolean video;

        PositionConfig(final String adUnitId, final boolean video) {
            super(adUnitId);
            this.video = video;
        }
    }

    class BidResponseListener implements DTBAdCallback {

        private AdManager.Request request;
        private Runnable          callback;

        BidResponseListener(AdManager.Request request, Runnable callback) {
            this.request = request;
            this.callback = callback;
        }

        /**
         * A failure stores nothing, so enrich returns early for this request.
         */
        @Override
        public void onFailure(final AdError adError) {
            Log.e("MyTag", "Failed to load APS bid");
            Log.e("MyTag", adError.getCode() + " [" + adError.getMessage() + "]");

            this.callback.run();
        }

        @Override
        public void onSuccess(final DTBAdResponse dtbAdResponse) {
            Log.i("MyTag", "Successfully loaded APS bid");

            this.request.storeResponse(ID, new AmazonResponse(dtbAdResponse));

            this.callback.run();
        }
    }

    @Override
    public BidEnrichmentInterface getBidEnrichmentOperation() {
        return new BidEnrichmentInterface() {
            @Override
            public void enrich(final AdManagerAdRequest.Builder builder, final AdManager.Request request) {

                Log.d("MyTag", "Amazon: Enrich!!!");

                if (!request.hasResponseFor(ID)) {
                    return;
                }

                final AmazonResponse response = (AmazonResponse) request.getResponse(ID);

                // Reads the same config fetchBids used, so the video flag matches the kind of slot
                // that was requested.
                final PositionConfig config = (PositionConfig) request.getPositionConfigFor(ID);

                final DTBAdResponse dtbAdResponse = response.value;

                if (config.video) {

                    Map<String, String> videoParams = dtbAdResponse.getDefaultVideoAdsRequestCustomParams();

                    for (Map.Entry<String, String> videoParam : videoParams.entrySet()) {
                        Log.d("MyTag", "Amazon: Targeting getDefaultVideoAdsRequestCustomParams " + videoParam.getKey() + ": " + videoParam.getValue());

                        builder.addCustomTargeting(videoParam.getKey(), videoParam.getValue());
                    }
                }
                else {
                    // Builds a separate request only to read its custom targeting bundle. Each
                    // entry is copied to the caller's builder as a string, and a null bundle value
                    // would throw NullPointerException.
                    final AdManagerAdRequest targetingData = DTBAdUtil.INSTANCE
                        .createAdManagerAdRequestBuilder(dtbAdResponse)
                        .build();

                    final Bundle bundle = targetingData.getCustomTargeting();

                    for (String key : bundle.keySet()) {
                        String value = bundle.get(key).toString();

                        Log.d("MyTag", "Amazon: Targeting " + key + ": " + value);

                        builder.addCustomTargeting(key, value);
                    }
                }
            }
        };
    }

    public class AmazonResponse extends Marketplace.Response {
        /**
         * Keeps the raw SDK response so enrich can pull targeting out of it.
         */
        public DTBAdResponse value;

        public AmazonResponse(final DTBAdResponse value) {
            this.value = value;
        }
    }
}
