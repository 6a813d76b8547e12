/*
 * Bridges JavaScript to AppLovin MAX, with optional Amazon bids. The private fetchBids builds an
 * Amazon ad size for the format, loads a bid, and hands either the response or the error to a
 * callback. For banners and MRECs, that result is added to the extra parameters of a preloaded MAX
 * ad view. For interstitials, it is passed to the MAX module for the given ad unit. Each promise
 * is settled by the preload call, by the interstitial callback, or by rejection of an unsupported
 * format.
 */
package com.norvavio.app.ads;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.reactnative.AppLovinMAXAdView;
import com.applovin.reactnative.AppLovinMAXModule;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class RNTAdsAppLovin extends ReactContextBaseJavaModule {
  private final ReactApplicationContext context;

  public RNTAdsAppLovin(ReactApplicationContext context) {
      super(context);
      this.context = context;
  }

  private void preloadNativeUIComponentAdView(String adUnitId, MaxAdFormat adFormat, Object adResponse, ReadableMap localExtraParameters, ReadableMap extraParameters, Promise promise) {
    HashMap<String, Object> localParameters = localExtraParameters.toHashMap();
    // A raw Map is used so the Amazon object can sit next to the values that came from JS.
    Map objectExtraParameters = extraParameters.toHashMap();
    if (adResponse != null) {
      String extraParameterKey;
      // Success and failure are told apart by the simple name of the runtime class: a
      // DTBAdResponse goes under amazon_ad_response, and anything else, such as an AdError, goes
      // under amazon_ad_error.
      if ("DTBAdResponse".equalsIgnoreCase(adResponse.getClass().getSimpleName())) {
        extraParameterKey = "amazon_ad_response";
      } else {
        extraParameterKey = "amazon_ad_error";
      }
      objectExtraParameters.put(extraParameterKey, adResponse);
    }

    // This method never settles the promise itself; that is left to the preload call.
    AppLovinMAXAdView.preloadNativeUIComponentAdView(adUnitId, adFormat, null, null, localParameters, objectExtraParameters, promise, this.context);
  }

  private void fetchBids(String adFormatName, MaxAdFormat adFormat, String amazonSlotId, Consumer<Object> callback) {
    DTBAdSize size = null;
    // Banner and MREC sizes come from the MAX format's width and height; any name other than these
    // and Interstitial leaves size null.
    if (adFormatName.equals("Banner") || adFormatName.equals("MREC")) {
      AppLovinSdkUtils.Size appLovinSize = adFormat.getSize();
      size = new DTBAdSize(appLovinSize.getWidth(), appLovinSize.getHeight(), amazonSlotId);
    } else if (adFormatName.equals("Interstitial")) {
      size = new DTBAdSize.DTBInterstitialAdSize(amazonSlotId);
    }
    
    // With no size, the callback runs at once with null, so the caller still goes on to preload,
    // just without an Amazon result.
    if (size == null) {
      callback.accept(null);
      return;
    }

    DTBAdRequest loader = new DTBAdRequest();
    loader.setSizes(size);
    loader.loadAd(new DTBAdCallback() {
      @Override
      public void onSuccess(DTBAdResponse ad) {
        // Both outcomes reach the callback as a plain Object; preloadNativeUIComponentAdView and
        // the MAX module tell them apart later.
        callback.accept(ad);
      }

      @Override
      public void onFailure(AdError adError) {
        callback.accept(adError);
      }
    });
  }

  @ReactMethod
  public void fetchBidsAndPreloadNativeUIComponentAdView(
    String adFormatName,
    String amazonSlotId,
    String adUnitId,
    ReadableMap localExtraParameters,
    ReadableMap extraParameters,
    Promise promise
  ) {
    // Only Banner and MREC are accepted here; any other name rejects the promise before a bid is
    // requested.
    final MaxAdFormat adFormat;
    if (adFormatName.equals("Banner")) {
      adFormat = MaxAdFormat.BANNER;
    } else if (adFormatName.equals("MREC")) {
      adFormat = MaxAdFormat.MREC;
    } else {
      Log.d("MyTag", "fetchBidsAndPreloadNativeUIComponentAdView does not support format " + adFormatName);
      promise.reject("error", "fetchBidsAndPreloadNativeUIComponentAdView does not support format " + adFormatName);
      return;
    }

    // A null slot id skips Amazon entirely and preloads at once, with no Amazon extra parameter.
    if (amazonSlotId == null) {
      this.preloadNativeUIComponentAdView(adUnitId, adFormat, null, localExtraParameters, extraParameters, promise);
      return;
    }

    this.fetchBids(adFormatName, adFormat, amazonSlotId, (adResponse) -> {
      this.preloadNativeUIComponentAdView(adUnitId, adFormat, adResponse, localExtraParameters, extraParameters, promise);
    });
  }

  @ReactMethod
  public void fetchBidsForInterstitial(
    String amazonSlotId,
    String adUnitId,
    Promise promise
  ) {
    // The promise resolves with null once the Amazon response or error has been handed to the MAX
    // module for this ad unit.
    this.fetchBids("Interstitial", MaxAdFormat.INTERSTITIAL, amazonSlotId, (adResponse) -> {
      AppLovinMAXModule.getInstance().setAmazonInterstitialResult(adResponse, adUnitId);
      promise.resolve(null);
    });
  }

  @Override
  public String getName() {
      return "RNTAdsAppLovin";
  }
}
