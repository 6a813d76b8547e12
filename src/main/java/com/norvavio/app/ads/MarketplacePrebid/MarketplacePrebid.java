/*
 * Integrates Prebid Mobile as a bidding marketplace. A singleton, created once, configures the
 * SDK. For each ad request it fetches bids for every configured ad unit, keeps the highest by
 * hb_pb price, and later copies that response's targeting keys onto the Ad Manager request.
 * fetchBids must complete before enrichment, because enrich acts only when the request already
 * holds a response under ID. After Ad Manager loads, banners are resized to the Prebid creative
 * size. Native custom-format ads are matched to a PrebidNativeAd in onCustomFormatAdLoaded and are
 * rendered in renderCustomNative, which depends on that earlier step having stored the ad.
 */
package com.norvavio.app.ads.MarketplacePrebid;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.AdManager.BidEnrichmentInterface;
import com.norvavio.app.ads.EventManager;
import com.norvavio.app.ads.Marketplace;
import com.norvavio.app.ads.NativeAd.PrebidNativeAdManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.prebid.mobile.AdUnit;
import org.prebid.mobile.BannerAdUnit;
import org.prebid.mobile.BannerParameters;
import org.prebid.mobile.ExternalUserId;
import org.prebid.mobile.Host;
import org.prebid.mobile.InterstitialAdUnit;
import org.prebid.mobile.NativeAdUnit;
import org.prebid.mobile.NativeDataAsset;
import org.prebid.mobile.NativeEventTracker;
import org.prebid.mobile.NativeImageAsset;
import org.prebid.mobile.NativeTitleAsset;
import org.prebid.mobile.OnCompleteListener;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.PrebidNativeAd;
import org.prebid.mobile.PrebidNativeAdListener;
import org.prebid.mobile.ResultCode;
import org.prebid.mobile.Signals;
import org.prebid.mobile.TargetingParams;
import org.prebid.mobile.addendum.AdViewUtils;
import org.prebid.mobile.addendum.PbFindSizeError;
import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

public class MarketplacePrebid extends Marketplace {

  /**
   * Key under which this marketplace's position config and winning response are stored on an
   * AdManager.Request.
   */
  public static final String ID = "prebid";
  /**
   * Set only by createInstance, so getInstance returns null until that has run.
   */
  private static MarketplacePrebid instance = null;
  /**
   * Passed to each PrebidNativeAdManager built in renderCustomNative.
   */
  private ReactApplicationContext applicationContext;

  /**
   * Applies the log level, optional server debug, custom server host and account id to
   * PrebidMobile, then starts SDK initialization. The callback runs from the SDK listener whatever
   * status is reported.
   */
  private MarketplacePrebid(String prebidServerHost,
                             String prebidServerAccountId,
                             PrebidMobile.LogLevel logLevel,
                             boolean pbsDebug,
                             ReactApplicationContext context,
                             Runnable onInitializationComplete) {

    applicationContext = context;

    Log.d("MyTag", "creating prebid " + prebidServerHost + " accountId " + prebidServerAccountId);
    Log.d("MyTag", "    with  logLevel " + logLevel.getValue() + " and debug " + (pbsDebug ? "on" : "off"));

    PrebidMobile.setLogLevel(logLevel);

    // Debug is only ever switched on here, never explicitly off.
    if (pbsDebug) PrebidMobile.setPbsDebug(true);

    PrebidMobile.setPrebidServerHost(Host.createCustomHost(prebidServerHost));
    PrebidMobile.setPrebidServerAccountId(prebidServerAccountId);

    PrebidMobile.initializeSdk(context, new SdkInitializationListener() {
      @Override
      public void onInitializationComplete(InitializationStatus status) {
        Log.d("MyTag", "Prebid initialization status: " + status.getDescription());
        onInitializationComplete.run();
      }
    });
    // WebView debugging only in debuggable builds.
    WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
  }

  /**
   * Throws on any second call, so host, account and callback can only be set by the first caller.
   */
  static public void createInstance(String prebidServerHost, String prebidServerAccountId, PrebidMobile.LogLevel logLevel, boolean prebidServerDebug, ReactApplicationContext context, Runnable onInitializationComplete) throws Exception {
    if (instance == null) {
      instance = new MarketplacePrebid(prebidServerHost, prebidServerAccountId, logLevel, prebidServerDebug, context, onInitializationComplete);
    } else {
      throw(new Exception("createInstance must be called once"));
    }
  }

  static public MarketplacePrebid getInstance() {
    return instance;
  }

  /**
   * Stores an ID5 external user id with its link type under the ext key link_type. It does nothing
   * if either argument is null.
   */
  public void setId5Id(String id5Id, Number linkType) {
    if (id5Id == null || linkType == null) return;
    Map<String, Object> ext = new HashMap<>();
    ext.put("link_type", linkType);
    ExternalUserId eid = new ExternalUserId("id5-sync.com", id5Id, null, ext);
    TargetingParams.storeExternalUserId(eid);
  }

  /**
   * Stores a SharedID external user id with no extra fields, and ignores a null id.
   */
  public void setSharedId(String sharedId) {
    if (sharedId == null) return;
    ExternalUserId eid = new ExternalUserId("pubcid.org", sharedId, null, null);
    TargetingParams.storeExternalUserId(eid);
  }

  private AdUnit createInterstitialAdUnit(String adUnitId) {
    return new InterstitialAdUnit(adUnitId);
  }

  /**
   * Every banner unit declares MRAID 2 as its only supported API.
   */
  private BannerParameters createBannerParameters() {
    BannerParameters bannerParameters = new BannerParameters();
    bannerParameters.setApi(Collections.singletonList(Signals.Api.MRAID_2));
    return bannerParameters;
  }

  /**
   * The primary size becomes the unit's main size and each additional size is appended in order.
   * An empty additionalSizes array adds none.
   */
  private BannerAdUnit createBannerAdUnit(String adUnitId, AdSize primarySize, AdSize[] additionalSizes) {
    Log.d("MyTag", "Prebid createBannerAdUnit for Banner " + adUnitId + " / " + primarySize.getWidth() + " / " + primarySize.getHeight());
    BannerAdUnit banner = new BannerAdUnit(adUnitId,
      primarySize.getWidth(), primarySize.getHeight());

    for (AdSize size: additionalSizes) {
      banner.addAdditionalSize(size.getWidth(), size.getHeight());
    }

    BannerParameters bannerParams = createBannerParameters();
    banner.setBannerParameters(bannerParams);
    return banner;
  }

  /**
   * Requests a social-centric, content-feed native ad with an impression tracker that uses image
   * and JS methods. It asks for six required assets: a title of up to 90 characters, an icon, a
   * main image, sponsored text of up to 90 characters, a description and call-to-action text.
   */
  private void configureNativeAdUnit(NativeAdUnit adUnit) {
    adUnit.setContextType(NativeAdUnit.CONTEXT_TYPE.SOCIAL_CENTRIC);
    adUnit.setPlacementType(NativeAdUnit.PLACEMENTTYPE.CONTENT_FEED);
    adUnit.setContextSubType(NativeAdUnit.CONTEXTSUBTYPE.GENERAL_SOCIAL);

    ArrayList<NativeEventTracker.EVENT_TRACKING_METHOD> methods = new ArrayList<>();
    methods.add(NativeEventTracker.EVENT_TRACKING_METHOD.IMAGE);
    methods.add(NativeEventTracker.EVENT_TRACKING_METHOD.JS);

    NativeEventTracker eventTracker = null;
    // If the tracker cannot be built, the stack trace is printed and the unit continues with its
    // assets but no tracker.
    try {
      eventTracker = new NativeEventTracker(
        NativeEventTracker.EVENT_TYPE.IMPRESSION,
        methods);

      adUnit.addEventTracker(eventTracker);
    } catch (Exception e) {
      e.printStackTrace();
    }

    NativeTitleAsset title = new NativeTitleAsset();
    title.setLength(90);
    title.setRequired(true);

    adUnit.addAsset(title);

    /**
     * Native icon asset, required
     */

    NativeImageAsset icon = new NativeImageAsset(20, 20, 20, 20);
    icon.setImageType(NativeImageAsset.IMAGE_TYPE.ICON);
    icon.setRequired(true);

    adUnit.addAsset(icon);

    /**
     * Native main image asset, required
     */
    NativeImageAsset image = new NativeImageAsset(200, 200, 200, 200);
    image.setImageType(NativeImageAsset.IMAGE_TYPE.MAIN);
    image.setRequired(true);

    adUnit.addAsset(image);

    /**
     * Native sponsored asset, required
     */
    NativeDataAsset sponsored = new NativeDataAsset();
    sponsored.setLen(90);
    sponsored.setDataType(NativeDataAsset.DATA_TYPE.SPONSORED);
    sponsored.setRequired(true);

    adUnit.addAsset(sponsored);

    /**
     * Native description asset, required
     */
    NativeDataAsset description = new NativeDataAsset();
    description.setRequired(true);
    description.setDataType(NativeDataAsset.DATA_TYPE.DESC);

    adUnit.addAsset(description);

    /**
     * Native CTA asset, required
     */
    NativeDataAsset cta = new NativeDataAsset();
    cta.setRequired(true);
    cta.setDataType(NativeDataAsset.DATA_TYPE.CTATEXT);

    adUnit.addAsset(cta);
  }

  private NativeAdUnit createNativeAdUnit(String adUnitId) {
    Log.d("MyTag", "Prebid createNativeAdUnit " + adUnitId);
    NativeAdUnit nativeAdUnit = new NativeAdUnit(adUnitId);
    configureNativeAdUnit(nativeAdUnit);
    return nativeAdUnit;
  }

  /**
   * Keeps a only if it bids strictly more than b, so ties go to b. For example, a at 1.50 and b at
   * 1.50 returns b, and a null a returns b.
   */
  private static Response getHighestResponse(Response a, Response b) {
    if (a == null) return b;
    if (a.getBid() > b.getBid()) return a;
    return b;
  }

  /**
   * Matches the type string case-sensitively against Interstitial, Banner and Native, and returns
   * null for any other type.
   */
  private AdUnit createAdUnitFor(String type, String adUnitId, AdSize primarySize, AdSize[] additionalSizes) {
    if (type.equals("Interstitial")) {
      return createInterstitialAdUnit(adUnitId);
    } else if (type.equals("Banner")) {
      return createBannerAdUnit(adUnitId, primarySize, additionalSizes);
    } else if (type.equals("Native")) {
      return createNativeAdUnit(adUnitId);
    }
    return null;
  }

  @Override
  public void fetchBids(AdManager.Request request, Runnable onResponseReceived) {

    // Expects a Prebid position config to have been stored on this request under ID.
    PositionConfig positionConfig = (PositionConfig) request.getPositionConfigFor(ID);

    Log.d("MyTag", "Prebid: fetchBids " + positionConfig.adUnitId);

    // Stored auction response ids are applied through the PrebidMobile global setter, in order,
    // before any demand is fetched.
    if (positionConfig.storedResponseIds != null && positionConfig.storedResponseIds.length > 0) {
      for (String storedResponseId : positionConfig.storedResponseIds) {
        Log.d("MyTag", "setStoredResponseId: " + storedResponseId);
        PrebidMobile.setStoredAuctionResponse(storedResponseId);
      }
    }

    ArrayList<RequestConfig> requestConfigs = positionConfig.getRequestConfigs();
    // Counts the ad units still outstanding, and the caller's callback fires when this reaches
    // zero. With no request configs the count starts at 0, no fetch is made and onResponseReceived
    // is never run.
    final AtomicInteger adUnitCountToFetch = new AtomicInteger(requestConfigs.size());

    requestConfigs
      .forEach(requestConfig -> {

      // A separate Ad Manager request is built for each ad unit. fetchDemand writes bid keys into
      // its custom targeting, which is read back on completion.
      AdManagerAdRequest adManagerRequest = new AdManagerAdRequest.Builder().build();

      createAdUnitFor(
        requestConfig.type,
        requestConfig.adUnitId,
        request.getPrimaryAdSize(),
        request.getAdditionalAdSizes()).fetchDemand(adManagerRequest, new OnCompleteListener() {
          @Override
          public void onComplete(ResultCode resultCode) {
            Log.d("MyTag", "Prebid (type " + requestConfig.type + ", result code " + resultCode + ")");
            Log.d("MyTag", "Prebid " + adManagerRequest.getCustomTargeting());
            // Only successful fetches compete. For example, with 0.50 stored and 1.20 arriving,
            // the new response replaces the stored one; with 1.20 stored and 0.50 arriving, the
            // stored one stays.
            if (resultCode == ResultCode.SUCCESS) {
              Bundle bundle = adManagerRequest.getCustomTargeting();
              Response responseForRequest = new Response(bundle, requestConfig.type);
              Response highestResponse = (Response) request.getResponse(ID);
              highestResponse = getHighestResponse(highestResponse, responseForRequest);
              request.storeResponse(ID, highestResponse);
            }
            // Failed fetches also decrement the count, and each decrement happens after any
            // response is stored, so the final callback sees every stored result.
            int currentAdUnitCountToFetch = adUnitCountToFetch.get() - 1;
            Log.d("MyTag", "Prebid: " + currentAdUnitCountToFetch + " requests still fetching");
            adUnitCountToFetch.set(currentAdUnitCountToFetch);
            if (currentAdUnitCountToFetch == 0) {
              // With a null callback the bids are still stored; only the notification is skipped.
              if (onResponseReceived != null) {
                if (request.hasResponseFor(ID)) {
                  Response highestResponse = (Response) request.getResponse(ID);
                  Log.d("MyTag", "Prebid: highest Response has type " + highestResponse.type);
                }
                onResponseReceived.run();
              }
            }
          }
        });
      });
  }

  @Override
  public void onAdManagerAdLoad(AdManager.Request request) {
    // Only banner loads are resized, never cancelled requests, and a failed size lookup leaves the
    // ad size unchanged.
    if (request.bannerView == null) return;
    if (request.isCancelled()) return;
    AdViewUtils.findPrebidCreativeSize(request.bannerView, new AdViewUtils.PbFindSizeListener() {
      @Override
      public void success(int width, int height) {
        // The width and height found in the Prebid creative are applied to this request through
        // AdManager.setSize.
        AdManager.setSize(request, width, height);
      }

      @Override
      public void failure(PbFindSizeError error) { }
    });
  }

  @Override
  public boolean satisfiesPositionConfig(HashMap<String, Object> config, String adType, AdSize adSize, AdSize[] additionalSizes) {
    // Rejects AdSize.INVALID, configs without a video key, ad types other than Banner or
    // Interstitial, and configs without adUnits. Otherwise it accepts when at least one adUnits
    // entry has a type of Banner, Interstitial or Native and an adUnitId.
    if (adSize == AdSize.INVALID) {
      Log.d("MyTag", "Prebid: adSize equals invalid");
      return false;
    }
    if (!config.containsKey("video")) {
      Log.d("MyTag", "Prebid: missing video value");
      return false;
    }
    List adTypes = Arrays.asList("Banner", "Interstitial");
    if (!adTypes.contains(adType)) {
      Log.d("MyTag", "Prebid: invalid type");
      return false;
    }
    if (!config.containsKey("adUnits")) {
      Log.d("MyTag", "Prebid: missing adUnits");
      return false;
    }
    ArrayList adUnitsArrayList;
    // A failed cast here is logged and returned as a rejection instead of being thrown.
    try {
      adUnitsArrayList = (ArrayList) config.get("adUnits");
    } catch (Exception e) {
      Log.d("MyTag", "Prebid: error on validating adUnits");
      Log.d("MyTag", "Prebid: " + e.getLocalizedMessage());
      return false;
    }
    HashMap[] adUnits = (HashMap[]) adUnitsArrayList.toArray(new HashMap[adUnitsArrayList.size()]);
    return Arrays.stream(adUnits).anyMatch(MarketplacePrebid::isUsableAdUnit);
  }

  /**
   * An adUnits entry with an adUnitId and a type of Banner, Interstitial or Native, the types
   * createAdUnitFor knows.
   */
  private static boolean isUsableAdUnit(HashMap adUnit) {
    List adUnitTypes = Arrays.asList("Banner", "Interstitial", "Native");
    return adUnit.containsKey("type") && adUnitTypes.contains(adUnit.get("type")) && adUnit.containsKey("adUnitId");
  }

  /**
   * One bidder result: the targeting Bundle read from the Ad Manager request, the ad unit type
   * that produced it, and, for natives, the PrebidNativeAd found after Ad Manager loads.
   */
  public class Response extends Marketplace.Response {

    public Bundle targeting;
    public String type;
    private PrebidNativeAd prebidNativeAd = null;

    public Response(Bundle targeting, String type) {
      this.targeting = targeting;
      this.type = type;
    }

    /**
     * The price comes from the hb_pb targeting key, and a missing key or unparsable text counts as
     * 0.0. For example, "1.20" gives 1.2 and "abc" gives 0.0.
     */
    public Double getBid() {
      Double value = 0.0;
      if (targeting.containsKey("hb_pb")) {
        String targetingBid = targeting.getString("hb_pb");
        try {
          value = Double.parseDouble(targetingBid);
        } catch (NumberFormatException e) {
          value = 0.0;
        }
      }
      return value;
    }

    public void setPrebidNativeAd(PrebidNativeAd prebidNativeAd) {
      this.prebidNativeAd = prebidNativeAd;
    }

    public PrebidNativeAd getPrebidNativeAd() {
      return prebidNativeAd;
    }
  }

  /**
   * Builds a PositionConfig from the JS map, turning each adUnits entry that isUsableAdUnit
   * accepts into a RequestConfig of its adUnitId and type. It expects a map already accepted by
   * satisfiesPositionConfig, because adUnits is cast and video is unboxed without checks. storedResponseIds may be absent.
   */
  @Override
  public MarketplacePrebid.PositionConfig createPositionConfig(HashMap<String, Object> norvavioPositionConfig,
                                                               String adType,
                                                               AdSize adSize,
                                                               AdSize[] additionalSizes) {
    ArrayList adUnitsArrayList = (ArrayList) norvavioPositionConfig.get("adUnits");
    HashMap[] adUnitsArray = (HashMap[]) adUnitsArrayList.toArray(new HashMap[adUnitsArrayList.size()]);
    RequestConfig[] requestConfigs = Arrays
      .stream(adUnitsArray)
      .filter(MarketplacePrebid::isUsableAdUnit)
      .map(obj -> new RequestConfig((String) obj.get("adUnitId"), (String) obj.get("type")))
      .toArray(RequestConfig[]::new);
    return new MarketplacePrebid.PositionConfig("",
      adType,
      (Boolean) norvavioPositionConfig.get("video"),
      new ArrayList<>(Arrays.asList(requestConfigs)),
      (ArrayList<String>) norvavioPositionConfig.get("storedResponseIds"));
  }

  /**
   * Copies every key of the winning response's targeting onto the builder as string custom
   * targeting, calling toString on each value.
   */
  @Override
  public BidEnrichmentInterface getBidEnrichmentOperation() {
    return new BidEnrichmentInterface() {
      @Override
      public void enrich(AdManagerAdRequest.Builder builder, AdManager.Request request) {
        Log.d("MyTag", "Prebid: Enrich!!!");
        // With no stored response, or a response without targeting, the builder is left unchanged.
        if (!request.hasResponseFor(ID)) return;
        Response bidderResponse = (Response) request.getResponse(ID);
        if (bidderResponse.targeting == null) return;
        for (String key: bidderResponse.targeting.keySet()) {
          String value = bidderResponse.targeting.get(key).toString();
          Log.d("MyTag", "Prebid: Targeting " + key + ": " + value);
          builder.addCustomTargeting(key, value);
        }
      }
    };
  }

  @Override
  public Integer getHbTargetingValue() {
    return 2;
  }

  /**
   * Looks for a Prebid native ad inside the custom-format ad. If one is found and the position
   * view still exists, the ad is stored on the winning response for renderCustomNative and its
   * fields are copied into loadSuccessInfo. Not-found and invalid results are only logged.
   */
  @Override
  public void onCustomFormatAdLoaded(AdManager.Request request, NativeCustomFormatAd nativeCustomFormatAd, EventManager.AdLoadSuccess loadSuccessInfo) {
    AdViewUtils.findNative(nativeCustomFormatAd, new PrebidNativeAdListener() {
      @Override
      public void onPrebidNativeLoaded(PrebidNativeAd ad) {
        Log.d("MyTag", "onPrebidNativeLoaded " + ad.getTitle() + " " + ad.getDescription() + " " + ad.getCallToAction());
        String positionId = request.getPositionId();

        // If the position view is gone, nothing is stored, so the response keeps a null
        // PrebidNativeAd.
        if (!AdManager.getInstance().hasPositionView(positionId)) {
          Log.e("MyTag", "Prebid: missing positionView for id " + positionId);
          return;
        }
        Response response = (Response) request.getResponse(ID);
        response.setPrebidNativeAd(ad);
        setNativeDataOn(loadSuccessInfo, ad);
      }

      // Marks the load as a Prebid native and fills in headline, tagline, call to action, image
      // and icon from the ad.
      private void setNativeDataOn(EventManager.AdLoadSuccess loadSuccessInfo, PrebidNativeAd ad) {
        loadSuccessInfo.setNativeType(ID);
        loadSuccessInfo.setHeadline(ad.getTitle());
        loadSuccessInfo.setTagline(ad.getDescription());
        loadSuccessInfo.setCallToAction(ad.getCallToAction());
        // An empty image URL adds no image, while the icon URL is always set as given.
        if (!ad.getImageUrl().isEmpty()) {
          loadSuccessInfo.addImage(ad.getImageUrl());
        }
        loadSuccessInfo.setIconUrl(ad.getIconUrl());
      }

      @Override
      public void onPrebidNativeNotFound() {
        Log.e("MyTag", "onPrebidNativeNotFound");
      }

      @Override
      public void onPrebidNativeNotValid() {
        Log.e("MyTag", "onPrebidNativeNotValid");
      }
    });
  }

  /**
   * Expects onCustomFormatAdLoaded to have stored the PrebidNativeAd and the position view to
   * exist. It wraps the ad with the request's custom native ad and position id in a
   * PrebidNativeAdManager and adds that to the view.
   */
  @Override
  public void renderCustomNative(AdManager.Request request) {
    Response response = (Response) request.getResponse(ID);
    AdManager
      .getInstance()
      .getPositionView(request.getPositionId())
      .addNativeAd(new PrebidNativeAdManager(response.getPrebidNativeAd(), request.customNativeAd, request.getPositionId(), applicationContext));
  }

  /**
   * One ad unit to bid on: its id and a type string that createAdUnitFor matches against Banner,
   * Interstitial or Native.
   */
  class RequestConfig {
    public String adUnitId;
    public String type;

    RequestConfig(String adUnitId, String type) {
      this.adUnitId = adUnitId;
      this.type = type;
    }
  }

  /**
   * Per-position Prebid settings. storedResponseIds stays null when absent, which fetchBids checks
   * before applying any ids.
   */
  class PositionConfig extends Marketplace.PositionConfig {
    private ArrayList<RequestConfig> requestConfigs;
    public boolean video;
    public String[] storedResponseIds;

    PositionConfig(
      String adUnitId,
      String positionId,
      boolean video,
      ArrayList<RequestConfig> requestConfigs,
      ArrayList<String> storedResponseIds) {
      super(adUnitId);
      this.video = video;
      // storedResponseIds is optional in the position config
      if (storedResponseIds != null) {
        Log.d("MyTag", "Prebid: " + storedResponseIds.toArray());
        // Converting to an array copies the ids, so later changes to the passed list don't affect
        // this config.
        this.storedResponseIds = storedResponseIds.toArray(new String[0]);
      }
      this.requestConfigs = requestConfigs;
    }

    public ArrayList<RequestConfig> getRequestConfigs() {
      return requestConfigs;
    }
  }
}
