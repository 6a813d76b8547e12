/*
 * Abstract base for bid sources that also receives the AdManager callbacks. Subclasses decide
 * whether a marketplace config fits a position's ad format and sizes, build a PositionConfig that
 * holds the ad unit id, and supply a header-bidding targeting value. The default fetchBids is
 * empty and does not run onFinish.
 */
package com.norvavio.app.ads;

import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.AdManager.AdManagerCallbacks;
import com.google.android.gms.ads.AdSize;

import java.util.HashMap;

public abstract class Marketplace extends AdManagerCallbacks {
  public abstract boolean satisfiesPositionConfig(HashMap<String, Object> marketplaceConfig, String filterOnAdFormatName, AdSize mainAdManagerAdSize, AdSize[] additionalAdManagerAdSizes);
  public abstract PositionConfig createPositionConfig(HashMap<String, Object> marketplaceConfig, String adFormatName, AdSize mainAdManagerAdSize, AdSize[] additionalAdManagerAdSizes);

  public abstract Integer getHbTargetingValue();

  public abstract class Response {
  }

  public class PositionConfig {
    public String adUnitId;

    public PositionConfig(String adUnitId) {
      this.adUnitId = adUnitId;
    }
  }

  public void fetchBids(AdManager.Request request, Runnable onFinish) {}
}
