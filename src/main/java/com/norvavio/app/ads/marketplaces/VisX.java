/*
 * Connects the VisX header-bidding SDK to the app's Google Ad Manager flow. fetchBids builds a
 * VisxAdManager request for a position, and the ActionTracker callbacks record any usable bid on
 * the AdManager.Request before running the caller's callback. The enrichment operation later turns
 * that stored bid into custom targeting keys on the Ad Manager request, with the price bucketed in
 * EUR. Static state (SDK init flag and React context) is shared by all instances.
 */
package com.norvavio.app.ads.marketplaces;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.AdManager.BidEnrichmentInterface;
import com.norvavio.app.ads.Marketplace;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.yoc.visx.sdk.VisxAdManager;
import com.yoc.visx.sdk.VisxSDK;
import com.yoc.visx.sdk.adview.tracker.ActionTracker;

import java.util.HashMap;
import java.util.Locale;

public class VisX extends Marketplace {
  class PositionConfig extends Marketplace.PositionConfig {
    PositionConfig(String adUnitId) {
      super(adUnitId);
    }
  }

  class Response extends Marketplace.Response {
    Double price;
    String currency;
    String bidId;

    Response(Double price, String currency, String bidId) {
      super();

      this.price = price;
      this.currency = currency;
      this.bidId = bidId;
    }
  }

  /**
   * Shared by every instance and replaced by each constructor call; fetchBids reads its current
   * activity at request time, so the latest constructed instance's context is the one used.
   */
  private static ReactApplicationContext reactContext;

  /**
   * Process-wide guard, so the SDK is set up once no matter how many instances or direct
   * initialize calls there are.
   */
  private static Boolean initialized = false;

  public static String ID = "visx";

  private static String LOG_TAG = "MyTag";
  private static String LOG_PREFIX = VisX.class.toString();

  static {
    // Class.toString yields "class com.norvavio.app.ads.marketplaces.VisX", so keeping the text after
    // the last dot leaves "VisX" as the prefix.
    LOG_PREFIX = LOG_PREFIX.contains(".")
      ? LOG_PREFIX.substring(LOG_PREFIX.lastIndexOf(".") + 1) : LOG_PREFIX;
  }

  public static void log(String message) {
    Log.d(LOG_TAG, LOG_PREFIX + ": " + message);
  }

  public VisX(ReactApplicationContext context, String appId) {
    reactContext = context;

    // Passes the current activity rather than the application context; it is read once here, at
    // construction time.
    initialize(context.getCurrentActivity(), appId);
  }

  public static void initialize(Context context, String appId) {
    if (initialized) {
      log("already initialized");
      return;
    }

    // The flag is set before the SDK call, so a later call will not retry even if the SDK setup
    // throws.
    initialized = true;

    final VisxSDK sdk = new VisxSDK();
    sdk.initialize(context, appId);

    log("initialized");
  }

  /**
   * Get bid price that has a line item on google admanager.
   *
   * Floor the price to two decimal cents, Under 20.00 EUR, you get a 0.01
   * Floor the price to whole euros, Under 100 EUR, you get a 1
   * Cap the price at 100 EUR above that
   */
  private static double findLineItemMatchingPrice(double price) {
    // Worked examples: 12.347 becomes 1234.7, floored to 1234, giving 12.34; exactly 20 still
    // takes this branch; 45.8 becomes 45; 150 becomes 100.
    if (price <= 20) {
      return Math.floor(price * 100) / 100;
    } else if (price <= 100) {
      return Math.floor(price);
    } else {
      return 100;
    }
  }

  @Override
  public BidEnrichmentInterface getBidEnrichmentOperation() {
    return new BidEnrichmentInterface() {
      @Override
      public void enrich(AdManagerAdRequest.Builder builder, AdManager.Request request) {
        log("Enrich!!! " + request.getPositionId());

        // Positions with no stored bid are still marked with is_yoc "0", so Ad Manager always
        // receives the key.
        if (!request.hasResponseFor(ID)) {
          log("has no response for " + request.getPositionId());
          builder.addCustomTargeting("is_yoc", "0");
          return;
        }

        final Response response = (Response) request.getResponse(ID);

        // Bids are stored in their own currency and converted only here; fetchBids stored a
        // response only when this conversion was reported possible.
        double priceInEur = AdManager.getInstance().convertCurrency(response.currency, "EUR", response.price);
        final double targetingPrice = findLineItemMatchingPrice(priceInEur);
        // Locale.US keeps a dot as decimal separator, so 45.0 becomes "45.00" regardless of device
        // locale.
        final String targetingPriceStr = String.format(Locale.US, "%.2f", targetingPrice);

        builder.addCustomTargeting("yoc_bidid", response.bidId);
        builder.addCustomTargeting("yoc_pb", targetingPriceStr);
        builder.addCustomTargeting("is_yoc", "1");

        log("VisX targeting for " + request.getPositionId() + ": yoc_bidid " + response.bidId + " yoc_pb " + targetingPriceStr);
      }
    };
  }

  @Override
  public void fetchBids(AdManager.Request request, Runnable callback) {
    // Cast relies on the config having been built by this class's createPositionConfig.
    PositionConfig pConfig = (PositionConfig) request.getPositionConfigFor(ID);

    log("fetchBids for " + request.getPositionId() + " " + request.adType + " " + pConfig.adUnitId);

   // Every request uses a fixed 320x480 size in header-bidding mode; building it below starts the
   // request and results arrive only through these callbacks.
   VisxAdManager.Builder builder = new VisxAdManager.Builder()
     .context(reactContext.getCurrentActivity())
     .visxAdUnitID(pConfig.adUnitId)
     .adSize(new Size(320, 480))
     .headerBidding()
     .callback(new ActionTracker() {
       @Override
       public void onAdLoadingStarted(VisxAdManager visxAdManager) {
       }

       @Override
       public void onAdLoadingFinished(VisxAdManager visxAdManager, String message) {
         if (request.adType.equals("Interstitial")) {
           visxAdManager.showModalInterstitial();
         } else {
           View adContainer = visxAdManager.getAdContainer();
           // A view can have only one parent, so the container is detached from any previous
           // parent before being added to the banner view.
           ViewGroup parentView = (ViewGroup) adContainer.getParent();
           if (parentView != null)
             parentView.removeView(adContainer);

           request.bannerView.removeAllViews();
           request.bannerView.addView(visxAdManager.getAdContainer());
         }
       }

       @Override
       public void onVideoFinished() {
       }

       @Override
       public void onAdSizeChanged(int width, int height) {
         log("onAdSizeChanged");
         AdManager.setSize(request, width, height);
       }

       @Override
       public void onAdResponseReceived(VisxAdManager visxAdManager, double costCPM, String currencyType) {
         log("onAdResponseReceived");

         log("result of fetch demand for " + request.getPositionId() + " is " + String.format(Locale.US, "%.2f", costCPM) + " " + currencyType);

         // Bids at or below 0.001, or in a currency that cannot be converted to EUR, are dropped,
         // which later yields is_yoc "0" in enrichment.
         if (costCPM > 0.001) {
           if (AdManager.getInstance().canConvertCurrency(currencyType, "EUR")) {
             log("storeResponse");
             // The request id, not an SDK value, is stored as the bid id sent as yoc_bidid.
             request.storeResponse(ID, new Response(costCPM, currencyType, request.getRequestId()));

             // Rendering is deferred: only when the ad server picks this creative does the
             // renderer get registered, and it resizes the position and calls renderAd.
             request.addListener("visxCreativeLoaded", event -> {
               log("visxCreativeLoaded for " + request.getPositionId());
               AdManager.getInstance().eventManager.emitAdRenderer(request.getPositionId(), "visx");

               request.setCustomInterstitialRenderer(new Runnable() {
                 @Override
                 public void run() {
                   AdManager.setSize(request, 350, 1);
                   visxAdManager.renderAd();
                 }
               });
             });
           }
         }

         // Runs whether or not a bid was stored, so the caller continues after every response; the
         // failure path does the same.
         callback.run();
       }

       @Override
       public void onAdLoadingFailed(VisxAdManager visxAdManager, String message, int code, boolean adRequest) {
         log("onAdLoadingFailed " + code + " " + message);
         callback.run();
       }

       @Override
       public void stickyAdOpened(VisxAdManager visxAdManager) {
       }

       @Override
       public void stickyAdWillBeClosed(VisxAdManager visxAdManager) {
       }

       @Override
       public void stickyAdClosed(VisxAdManager visxAdManager) {
       }

       @Override
       public void onAdViewable() {
       }

       @Override
       public void onAdClicked() {
       }

       @Override
       public void onEffectChange(String effectName) {
       }

       @Override
       public void onInterstitialWillBeClosed() {
       }

       @Override
       public void onInterstitialClosed() {
         AdManager.getInstance().onInterstitialClosed(request);
       }

       @Override
       public void onAdClosed() {
         log("onAdClosed");
         // Collapses the position to zero size once the ad is closed.
         AdManager.setSize(request, 0, 0);
       }

       @Override
       public void onLandingPageOpened(boolean isEmbedded) {
       }

       @Override
       public void onAdLeftApplication() {
       }

       @Override
       public void onLandingPageClosed() {
       }

       @Override
       public void onAdResumeApplication() {
       }

       @Override
       public void onAdRequestStarted(VisxAdManager visxAdManager) {
       }

     });

    // Interstitial mode must be set on the builder before build, since build starts the request.
    if (request.adType.equals("Interstitial"))
      builder.interstitial().setInterstitialBackground(Color.BLACK);

    builder.build();
  }

  @Override
  public boolean satisfiesPositionConfig(HashMap<String,Object> pConfig, String adType, AdSize size, AdSize[] sizes) {
    // Rejects configs whose adUnitId is absent or empty, as fetchBids needs it for visxAdUnitID.
    if (!pConfig.containsKey("adUnitId") || ((String)pConfig.get("adUnitId")).isEmpty()) {
      log("Missing AdUnitId");
      return false;
    } else {
      return true;
    }
  }

  @Override
  public PositionConfig createPositionConfig(HashMap<String,Object> pConfig, String adType, AdSize size, AdSize[] sizes) {
    // Reads the same adUnitId key that satisfiesPositionConfig checks.
    return new PositionConfig((String)pConfig.get("adUnitId"));
  }

  @Override
  public Integer getHbTargetingValue() {
    return 8;
  }
}
