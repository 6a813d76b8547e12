/*
 * Builds React Native bridge maps that describe ad lifecycle events and sends each one to
 * JavaScript through the device event emitter, under an event name such as AdResized or
 * AdLoadSuccess. Every payload carries the ad's id. Most emitters build a one-off map.
 * AdLoadSuccess instead collects native-ad fields step by step in a builder, whose getPayload
 * attaches the image list just before the event is emitted. All events pass through one private
 * method that also logs the payload.
 */
package com.norvavio.app.ads;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventManager {
  /**
   * Held for the lifetime of this manager and used on every emit to look up the JS event emitter.
   */
  private ReactApplicationContext applicationContext;

  public EventManager(ReactApplicationContext applicationContext) {
    this.applicationContext = applicationContext;
  }

  private void emit(String eventName, ReadableMap payload) {
    Log.d("MyTag", "emitting event: " + eventName + " with " + payload);
    // The emitter module is looked up again on every call instead of being cached, so each event
    // goes to whatever emitter the context returns at that moment.
    this.applicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, payload);
  }

  public void emitAdResized(String id, int width, int height) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    fields.putInt("width", width);
    fields.putInt("height", height);
    
    this.emit("AdResized", fields);
  }

  public void emitAdRendering(String id) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    
    this.emit("AdRendering", fields);
  }

  public void emitAdShowing(String id) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    
    this.emit("AdShowing", fields);
  }

  public void emitAdFailedToLoad(String id) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    
    this.emit("AdFailedToLoad", fields);
  }

  public void emitAllMarketplacesFinished(String id) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    
    this.emit("AllMarketplacesFinished", fields);
  }

  public void emitViewSet(String id) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    
    this.emit("ViewSet", fields);
  }

  public void emitInterstitialClosed(String id) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    
    this.emit("InterstitialClosed", fields);
  }

  public void emitAdLoadSuccess(EventManager.AdLoadSuccess fields) {
    this.emit("AdLoadSuccess", fields.getPayload());
  }

  public void emitAdImpression(String id) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    
    this.emit("AdImpression", fields);
  }

  /**
   * Reports one marketplace's finished bid round for request id; the response time is sent as an
   * int, in whatever unit the caller measured.
   */
  public void emitMarketplaceRequestFinished(String id, String marketplaceId, int marketplaceResponseTime) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    fields.putString("marketplaceId", marketplaceId);
    fields.putInt("marketplaceResponseTime", marketplaceResponseTime);
    this.emit("MarketplaceRequestFinished", fields);
  }

  public void emitAdRenderer(String id, String adRendererId) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    fields.putString("adRendererId", adRendererId);
    this.emit("AdRenderer", fields);
  }

  /**
   * Lists the marketplace ids whose targeting applies to request id, sent to JS as the array
   * given.
   */
  public void emitHasMarketplacesTargeting(String id, ReadableArray marketplaceIds) {
    WritableMap fields = Arguments.createMap();
    fields.putString("id", id);
    fields.putArray("marketplaceIds", marketplaceIds);
    this.emit("HasMarketplacesTargeting", fields);
  }

  /**
   * Builder for the AdLoadSuccess payload. The constructor seeds id and contentType. The optional
   * native-ad setters add a field only when it carries a value. Images are collected in a separate
   * array until getPayload merges them into the payload.
   */
  public static class AdLoadSuccess {
    private WritableMap payload;
    private WritableNativeArray images;

    public AdLoadSuccess(String id, String contentType) {
      this.payload = Arguments.createMap();
      this.images = new WritableNativeArray();
      this.set("id", id);
      this.set("contentType", contentType);
    }

    /**
     * Writes the current image array under images on every call, so only images added before the
     * call are included; an ad with no images still sends an empty images array.
     */
    public WritableMap getPayload() {
      this.set("images", this.images);
      return this.payload;
    }

    private void set(String key, String value) {
      // Null or empty strings are skipped, so the key stays absent instead of being sent empty;
      // for example, setHeadline("") leaves no headline key, and an empty contentType in the
      // constructor omits contentType.
      if (value == null || value.isEmpty()) return;
      this.payload.putString(key, value);
    }

    private void set(String key, Double value) {
      if (value == null) return;
      // The rating is truncated to an int, so a star rating of 4.7 is sent as 4 and 0.9 as 0; a
      // null rating is left out.
      this.payload.putInt(key, value.intValue());
    }

    private void set(String key, boolean value) {
      // Unlike the other setters, there is no skip case here: setHavingVideo(false) still writes
      // video as false.
      this.payload.putBoolean(key, value);
    }

    private void set(String key, ReadableArray value) {
      if (value == null) return;
      this.payload.putArray(key, value);
    }

    public boolean hasNativeData() {
      // Native data is judged only by the presence of nativeType; because empty strings are
      // skipped, setNativeType("") leaves this false.
      return this.payload.hasKey("nativeType");
    }
    public void setNativeType(String v) { this.set("nativeType", v); }
    public void setHeadline(String v) { this.set("headline", v); }
    public void setTagline(String v) { this.set("tagline", v); }
    public void setCallToAction(String v) { this.set("callToAction", v); }
    public void setIconUrl(String v) { this.set("icon", v); }
    public void setAdvertiser(String v) { this.set("advertiser", v); }
    public void setPrice(String v) { this.set("price", v); }
    public void setStore(String v) { this.set("store", v); }
    public void setStarRating(Double v) { this.set("rating", v); }
    public void setHavingVideo(boolean v) { this.set("video", v); }
    public void setAspectRatio(String v) { this.set("aspectRatio", v); }

    /**
     * Each call appends a map holding only the url, so JS receives the images in the order they
     * were added.
     */
    public void addImage(String url) {
        WritableMap image = Arguments.createMap();
        image.putString("url", url);
        this.images.pushMap(image);
    }
  }
}
