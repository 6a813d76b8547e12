/*
 * Hook that writes per-request data into an Ad Manager request builder.
 */
package com.norvavio.app.ads.AdManager;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public interface BidEnrichmentInterface {
  public void enrich(AdManagerAdRequest.Builder builder, AdManager.Request request);
}
