/*
 * Supplies empty default implementations of the per-request ad hooks, so an extending class
 * overrides only the events it handles and inherits do-nothing behaviour for the rest.
 */
package com.norvavio.app.ads.AdManager;

import com.norvavio.app.ads.EventManager;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public class AdManagerCallbacks {

  public void onAdManagerAdFailedToLoad(AdManager.Request request) { }

  public void onAdManagerAdLoad(AdManager.Request request) { }

  public void onWillDestroyRequest(AdManager.Request request) { }

  public void onAdManagerRequestProcessed(AdManager.Request request) { }

  public void renderCustomNative(AdManager.Request request) { }

  public void onCustomFormatAdLoaded(AdManager.Request request, NativeCustomFormatAd ad, EventManager.AdLoadSuccess event) { }

  /**
   * Returns a new enrichment on every call, and that enrichment adds nothing to the builder, so
   * requests pass through unchanged unless a subclass overrides this method.
   */
  public BidEnrichmentInterface getBidEnrichmentOperation() {
    return new BidEnrichmentInterface() {
      @Override
      public void enrich(AdManagerAdRequest.Builder builder, AdManager.Request request) { }
    };
  }

}
