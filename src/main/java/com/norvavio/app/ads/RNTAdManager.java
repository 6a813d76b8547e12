/*
 * Exposes the ad manager to JavaScript as a React Native module. Each bridge method forwards a
 * request id to the AdManager singleton, which owns all request state. fetchBids turns the JS
 * request config into Java maps, size strings and a Targeting object before handing it off.
 * initializePrebid creates the Prebid marketplace and registers it under the name prebid so later
 * requests can use it. The Prebid id setters do nothing until that has happened.
 */
package com.norvavio.app.ads;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.AdManager.Targeting;
import com.norvavio.app.ads.MarketplacePrebid.MarketplacePrebid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.prebid.mobile.PrebidMobile;

public class RNTAdManager extends ReactContextBaseJavaModule {
  private final Context context;

  public RNTAdManager(ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
  }

  @ReactMethod
  private void submit(String requestId) {
    AdManager.getInstance().submit(requestId);
  }

  @ReactMethod
  private void assignRequestToPosition(String requestId, String positionId, Promise promise) {
    // The promise resolves with whatever AdManager returns for this assignment.
    promise.resolve(AdManager.getInstance().assignRequestToPosition(positionId, requestId));
  }

  @ReactMethod
  private void fetchBids(String requestId, ReadableMap requestConfig) {
    // adManagerConfig, marketplaceConfigs and type are read with no presence check, while
    // primaryAdSize falls back to an empty string and additionalAdSizes to an empty array.
    HashMap<String, Object> adManagerConfig = requestConfig.getMap("adManagerConfig").toHashMap();
    HashMap<String, Object> marketplaceConfigs = requestConfig.getMap("marketplaceConfigs").toHashMap();
    String primaryAdSize = requestConfig.hasKey("primaryAdSize") ? requestConfig.getString("primaryAdSize") : "";
    ArrayList<Object> additionalAdSizesArray = requestConfig.hasKey("additionalAdSizes") ? requestConfig.getArray("additionalAdSizes").toArrayList() : new ArrayList<Object>();
    String[] additionalAdSizes = additionalAdSizesArray.toArray(new String[additionalAdSizesArray.size()]);

    Targeting targeting = new Targeting();
    // Only string and list values are copied into Targeting; other types are dropped, so a JS
    // number such as {age: 30}, which arrives as a Double, adds nothing.
    if (adManagerConfig.containsKey("targeting")) {
      ((HashMap<String, Object>)adManagerConfig.get("targeting")).forEach((key, value) -> {
        if (value instanceof String) {
          targeting.set(key, (String)value);
        } else if (value instanceof List) {
          targeting.set(key, (List<String>)value);
        }
      });
    }
    // The raw map under targeting is replaced by the Targeting object, so AdManager always sees
    // the converted form; if no targeting was sent, an empty Targeting is stored.
    adManagerConfig.put("targeting", targeting);

    AdManager.getInstance().fetchBids(requestId, requestConfig.getString("type"), primaryAdSize, additionalAdSizes, adManagerConfig, marketplaceConfigs);
  }

  @ReactMethod
  private void cancel(String requestId) {
    AdManager.destroyRequest(requestId);
  }

  @ReactMethod
  private void renderAd(String requestId) {
    AdManager.getInstance().renderAd(requestId);
  }

  @ReactMethod
  private void initializePrebid(String accountId, String baseUrl, String logLevel, boolean throwAdapters, Promise promise) {
    try {
      // The promise resolves through the completion callback, not here; registration comes after
      // creation so that getInstance already returns the new instance.
      MarketplacePrebid.createInstance(baseUrl, accountId, getLogLevel(logLevel), throwAdapters, (ReactApplicationContext)this.context, () -> promise.resolve(true));
      AdManager.registerMarketplace("prebid", MarketplacePrebid.getInstance());
    } catch (Exception exception) {
      promise.reject("error", exception.getMessage());
    }
  }

  @ReactMethod
  private void setId5IdOnPrebid(String id5Id, Double linkType) {
    // Before initializePrebid has created the instance, the id is dropped rather than kept for
    // later.
    if (MarketplacePrebid.getInstance() == null) {
      return;
    }
    MarketplacePrebid.getInstance().setId5Id(id5Id, linkType);
  }

  @ReactMethod
  private void setSharedIdOnPrebid(String sharedId) {
    if (MarketplacePrebid.getInstance() == null) {
      return;
    }
    MarketplacePrebid.getInstance().setSharedId(sharedId);
  }

  private static PrebidMobile.LogLevel getLogLevel(String logLevel) {
    // Matching is exact and case-sensitive, so any other string, such as "debug" or "INFO", maps
    // to NONE.
    if (logLevel.equals("NONE")) {
      return PrebidMobile.LogLevel.NONE;
    } else if (logLevel.equals("DEBUG")) {
      return PrebidMobile.LogLevel.DEBUG;
    } else if (logLevel.equals("WARN")) {
      return PrebidMobile.LogLevel.WARN;
    } else if (logLevel.equals("ERROR")) {
      return PrebidMobile.LogLevel.ERROR;
    } else {
      return PrebidMobile.LogLevel.NONE;
    }
  }

  @Override
  public String getName() {
      // JavaScript finds this module under this name in NativeModules.
      return "RNTAdManager";
  }
}
