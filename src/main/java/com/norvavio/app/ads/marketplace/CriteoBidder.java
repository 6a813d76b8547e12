/*
 * Registers Criteo ad units once per process and then takes part in header bidding for the ad
 * manager. initialize turns each three-string definition into an AdUnit and keeps it in a static
 * map keyed by ad unit id. It then starts the SDK with those units and, if given, attaches a
 * hashed email. For each position, satisfiesPositionConfig filters the config and
 * createPositionConfig builds a PositionConfig with optional bid shading. fetchBids asks the SDK
 * for a bid on the matching unit and stores it on the request, and the enrichment operation later
 * copies that stored bid into the ad request builder. initialize must run before the other methods
 * can find any unit.
 */
package com.norvavio.app.ads.marketplace;

import android.app.Application;
import android.util.Log;

import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoInitException;
import com.criteo.publisher.context.EmailHasher;
import com.criteo.publisher.context.UserData;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;
import com.criteo.publisher.model.NativeAdUnit;
import com.criteo.publisher.model.RewardedAdUnit;
import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.AdManager.BidEnrichmentInterface;
import com.norvavio.app.ads.Marketplace;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CriteoBidder extends Marketplace {

    /**
     * Makes only the first initialize call do any work. It is set before the definitions are
     * processed, so every later call returns at once, even if the first call logged invalid
     * definitions or an SDK init error.
     */
    private static Boolean                initialized = false;
    /**
     * Holds ad units by ad unit id in insertion order. A duplicate id replaces the earlier unit
     * but keeps its original position. fetchBids and satisfiesPositionConfig read this map.
     */
    private static final Map<String, AdUnit> adUnits  = new LinkedHashMap<>();

    private static String LOG_TAG    = "MyTag";
    private static String LOG_PREFIX = "";
    public static  String ID         = "criteo";

    static {
        // Class.toString() gives "class a.b.CriteoBidder", so the text after the last dot is
        // "CriteoBidder", which log puts in front of every message.
        String className = CriteoBidder.class.toString();
        LOG_PREFIX = className.contains(".")
                     ? className.substring(className.lastIndexOf(".") + 1)
                     : className;
    }

    public CriteoBidder(final Application  application,
                        final String                publisherId,
                        final List<String[]>        definitions,
                        final String                email) {
        // Both constructors share the static state, so a second bidder built with other arguments
        // leaves the registered units unchanged.
        initialize(application, publisherId, definitions, email);
    }

    public CriteoBidder() {}

    /**
     * Each definition needs at least three entries: type, ad unit id and size string. Fewer
     * entries throw an uncaught ArrayIndexOutOfBoundsException. email must be non-null because
     * isEmpty is called on it.
     */
    public static void initialize(final Application  application,
                                  final String                publisherId,
                                  final List<String[]>        definitions,
                                  final String                email) {

        if (initialized) {
            log("already initialized");
            return;
        }

        initialized = true;

        log("processing definitions");

        for (int index = 0; index < definitions.size(); index++) {

            final String[] definition = definitions.get(index);
            final String   type       = definition[0];
            final String   adUnitId   = definition[1];
            final String   adSize     = definition[2];

            try {

                log("creating AdUnit " + type + " / " + adUnitId + " / " + adSize);


                // Only IllegalArgumentException is caught. An unknown type or an INVALID banner
                // size skips that one definition, and the loop goes on with the next.
                final AdUnit adUnit = CriteoBidder.createAdUnit(type, adUnitId, AdManager.mapToAdSize(adSize));

                adUnits.put(adUnitId, adUnit);

            } catch (final IllegalArgumentException exc) {
                log("invalid definition [" + type + ", " + adUnitId + ", " + adSize + "]");
            }
        }

        log("Initializing " + publisherId);

        try {
            // Passes the SDK a list of every unit registered so far. An init failure is only
            // logged and the map stays filled, so positions can still pass
            // satisfiesPositionConfig.
            new Criteo.Builder(application, publisherId).adUnits(new ArrayList<>(adUnits.values())).init();
        } catch (CriteoInitException e) {
            log("Error");
        }

        // User data is set only for a non-empty email, and only the hash is sent.
        if (!email.isEmpty()) {
            final UserData criteoUserData = new UserData()
                    .set("data.hashedEmail", EmailHasher.hash(email));

            Criteo.getInstance().setUserData(criteoUserData);
        }
    }

    @Override
    public Integer getHbTargetingValue() {
        return 4;
    }

    @Override
    public void fetchBids(final AdManager.Request request, final Runnable callback) {

        // The cast holds only if the config stored under ID was built by this class's
        // createPositionConfig.
        final PositionConfig config = (PositionConfig) request.getPositionConfigFor(ID);

        log("fetchBids " + config.adUnitId);

        // satisfiesPositionConfig accepts only ids present in this map, so adUnit is non-null for
        // any config that passed it.
        AdUnit adUnit = adUnits.get(config.adUnitId);

        // callback runs exactly once on every path: an empty bid, a bid dropped by shading, or a
        // stored bid.
        Criteo.getInstance().loadBid(adUnit, new BidResponseListener() {
            @Override
            public void onResponse(Bid bid) {

                if (bid == null) {
                    CriteoBidder.log("empty response");
                    callback.run();
                    return;
                }

                CriteoBidder.log("response with price " + bid.getPrice());

                // Shading applies only when createPositionConfig found all of hf, bt and bs. When
                // shadeBid returns true, nothing is stored, so enrich later finds no response.
                if (config.bidShadingConfig != null) {

                    if (AdManager.shadeBid(bid.getPrice(), config.bidShadingConfig)) {
                        CriteoBidder.log("dismissing bid due to bidShading");
                        callback.run();
                        return;
                    }
                }

                request.storeResponse(ID, new Response(bid));

                callback.run();
            }
        });
    }

    @Override
    public BidEnrichmentInterface getBidEnrichmentOperation() {
        return new BidEnrichmentInterface() {
            @Override
            public void enrich(final AdManagerAdRequest.Builder builder, final AdManager.Request request) {

                log("Enrich!!!");

                // Does nothing unless fetchBids stored a bid for this request.
                if (!request.hasResponseFor(ID)) {
                    return;
                }

                final Response response = (Response) request.getResponse(ID);

                if (response.value == null) {
                    return;
                }

                // The SDK adds its own bid targeting to the builder that the caller is still
                // building.
                Criteo.getInstance().enrichAdObjectWithBid(builder, response.value);
            }
        };
    }

    /**
     * Compares by reference against the Google size constants. INVALID throws, which initialize
     * catches, and FLUID yields null for BannerAdUnit. Any other size is copied, so 300x250
     * becomes AdSize(300, 250).
     */
    private static AdSize createAdSize(final com.google.android.gms.ads.AdSize adSize) throws IllegalArgumentException {

        if (adSize == com.google.android.gms.ads.AdSize.INVALID) {
            throw new IllegalArgumentException();
        }

        if (adSize == com.google.android.gms.ads.AdSize.FLUID) {
            return null;
        }

        return new AdSize(adSize.getWidth(), adSize.getHeight());
    }

    /**
     * Only "Banner" uses the size, so an INVALID size rejects only Banner definitions, and an
     * unknown type throws. satisfiesPositionConfig uses its own type list and checks only that the
     * id is registered, whatever unit type it was registered as.
     */
    private static AdUnit createAdUnit(final String type, final String adUnitId, final com.google.android.gms.ads.AdSize adSize) throws IllegalArgumentException {

        AdUnit adUnit;

        switch (type) {
            case "Banner":
                adUnit = new BannerAdUnit(adUnitId, createAdSize(adSize));
                break;

            case "NativeBanner":
                adUnit = new NativeAdUnit(adUnitId);
                break;

            case "Interstitial":
                adUnit = new InterstitialAdUnit(adUnitId);
                break;

            case "Rewarded":
                adUnit = new RewardedAdUnit(adUnitId);
                break;

            default:
                throw new IllegalArgumentException();
        }

        return adUnit;
    }

    /**
     * Checks whether the config holds a registered adUnitId and a supported ad type.
     */
    @Override
    public boolean satisfiesPositionConfig(final HashMap<String, Object> config, final String type, final com.google.android.gms.ads.AdSize size, final com.google.android.gms.ads.AdSize[] additionalAdSizes) {

        // A non-String adUnitId value would throw ClassCastException here instead of returning
        // false.
        if (!config.containsKey("adUnitId") || ((String) config.get("adUnitId")).isEmpty() || type.isEmpty()) {
            log("missing data");
            return false;
        }

        if (!Arrays.asList("Banner", "BannerVideo", "Interstitial", "InterstitialVideo").contains(type)) {
            log("invalid type");
            return false;
        }

        // An id whose definition failed in initialize is absent from the map, so its positions are
        // rejected here.
        if (!CriteoBidder.adUnits.containsKey(config.get("adUnitId"))) {
            log("unregistered adUnitId");
            return false;
        }

        return true;
    }

    @Override
    public PositionConfig createPositionConfig(final HashMap<String, Object> configData, final String type, final com.google.android.gms.ads.AdSize size, final com.google.android.gms.ads.AdSize[] additionalAdSizes) {

        log("config size " + configData.size() + " having key " + ((configData.containsKey("bidShadingConfig")) ? "true" : "false"));

        // When the key is absent, an empty map is used, which leads to the no-shading branch
        // below.
        HashMap<String, Object> bidShadingConfig = (configData.containsKey("bidShadingConfig"))
                ? (HashMap<String, Object>) configData.get("bidShadingConfig")
                : new HashMap<>();

        if (bidShadingConfig.isEmpty()) {
            log("criteo without bidShadingConfig");

            return new PositionConfig((String) configData.get("adUnitId"));
        }

        // All three keys are required. For example, a config with only hf and bt produces a
        // PositionConfig with null shading, so fetchBids never shades its bids.
        if (!(bidShadingConfig.containsKey("hf") && bidShadingConfig.containsKey("bt") && bidShadingConfig.containsKey("bs"))) {
            log("ignoring invalid bidShadingConfig");

            return new PositionConfig((String) configData.get("adUnitId"));
        }

        log("criteo with bidShadingConfig");

        // The values must be Doubles. An Integer such as 1 instead of 1.0 would throw
        // ClassCastException.
        return new PositionConfig(
            (String) configData.get("adUnitId"),
            new AdManager.BidShadingConfig(((Double) bidShadingConfig.get("hf")), ((Double) bidShadingConfig.get("bt")), ((Double) bidShadingConfig.get("bs")))
        );
    }

    /**
     * Writes messages such as "CriteoBidder: empty response".
     */
    public static void log(String message) {
        Log.d(LOG_TAG, LOG_PREFIX + ": " + message);
    }

    /**
     * bidShadingConfig stays null when no usable shading config was given, and fetchBids checks
     * for that null.
     */
    class PositionConfig extends Marketplace.PositionConfig {
        public AdManager.BidShadingConfig bidShadingConfig;

        PositionConfig(final String adUnitId) {
            super(adUnitId);
        }

        PositionConfig(final String adUnitId, final AdManager.BidShadingConfig bidShadingConfig) {
            super(adUnitId);
            this.bidShadingConfig = bidShadingConfig;
        }
    }

    /**
     * fetchBids builds this only for a non-null Bid, and enrich still checks value before use.
     */
    public class Response extends Marketplace.Response {
        public Bid value;

        public Response(final Bid value) {
            this.value = value;
        }
    }
}
