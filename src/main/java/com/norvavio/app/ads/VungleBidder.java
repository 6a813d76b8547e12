/*
 * Sets Vungle's GDPR consent once per process and measures rendered Vungle banners.
 * isVungleResponse checks the Google response info to tell whether the Vungle adapter served the
 * ad. resize searches the position's view tree for the banner view, converts its layout size from
 * pixels to density-independent units, and reports that size to AdManager.
 */
package com.norvavio.app.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvavio.app.ads.AdManager.AdManager;
import com.google.android.gms.ads.ResponseInfo;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VunglePrivacySettings;

public class VungleBidder extends MediationBidder {
  private static Boolean initialized = false;

  public static void initialize(Boolean hasConsent) {
    if (initialized) {
      Log.d("MyTag", "Vungle: already initialized");
      return;
    }
    initialized = true;
    // Consent is passed together with the fixed consent message version string shown.
    VunglePrivacySettings.setGDPRStatus(hasConsent, "1.0.0");

    Log.d("MyTag", "Vungle: initialized");
  }

  // Depth-first search; failed casts mark children that are neither a banner nor a container.
  private static View findVungleBannerView(ViewGroup viewGroup) {
    int numberOfViews = viewGroup.getChildCount();

    for (int i = 0; i < numberOfViews; i++) {
      View view = viewGroup.getChildAt(i);
      try {
        VungleBannerView bannerView = (VungleBannerView)view;
        return view;
      } catch (Exception error) {
        try {
          View found = findVungleBannerView((ViewGroup)view);
          if (found != null) {
            return found;
          }
        } catch (Exception error2) {}
      }
    }

    return null;
  }

  public static Boolean isVungleResponse(ResponseInfo responseInfo) {
    // Matching uses the exact adapter class name from the Google response.
    return responseInfo.getMediationAdapterClassName().equals("com.google.ads.mediation.vungle.VungleMediationAdapter");
  }

  public static void resize(float density, AdManager.Request request) {
    ViewGroup view = AdManager.getInstance().getPositionView(request.getPositionId());
    View vungleView = VungleBidder.findVungleBannerView(view);
    // When no banner is found, nothing is reported, so AdManager keeps whatever size it already
    // had.
    if (vungleView == null) {
      Log.d("MyTag", "vungleBannerView not found");
      return;
    }
    Log.d("MyTag", "found vungleBannerView");
    VungleBannerView vungleBannerView = (VungleBannerView)vungleView;

    // Layout params are in pixels, and dividing by density gives dp; for example, 960 px at
    // density 3.0 gives 320.
    float width = vungleBannerView.getLayoutParams().width / density;
    float height = vungleBannerView.getLayoutParams().height / density;

    Log.d("MyTag", "vungle " + width + " " + height);

    // The int cast truncates, so 320.7 dp is reported as 320.
    AdManager.setSize(request, (int)width, (int)height);
  }
}
