/*
 * Stand-in for Prebid Mobile's ad view utilities (an ad service; see README). Rule:
 * findPrebidCreativeSize gives the "WxH" of hb_size in the response extras of an AdManagerAdView
 * (a banner served for a Prebid bid), else failure; findNative gives the PrebidNativeAd cached
 * under a custom-format ad's hb_cache_id_local text, else not found.
 */
package org.prebid.mobile.addendum;

import android.view.View;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import org.prebid.mobile.PrebidNativeAd;
import org.prebid.mobile.PrebidNativeAdListener;

public final class AdViewUtils {
    private AdViewUtils() {
    }

    public static void findPrebidCreativeSize(View adView, PbFindSizeListener handler) {
        String size = null;
        if (adView instanceof AdManagerAdView) {
            ResponseInfo info = ((AdManagerAdView) adView).getResponseInfo();
            size = info == null ? null : info.getResponseExtras().getString("hb_size");
        }
        if (size == null) {
            handler.failure(new PbFindSizeError("No Prebid creative size"));
            return;
        }
        int x = size.indexOf('x');
        handler.success(Integer.parseInt(size.substring(0, x)), Integer.parseInt(size.substring(x + 1)));
    }

    public static void findNative(Object adObject, PrebidNativeAdListener listener) {
        PrebidNativeAd ad = null;
        if (adObject instanceof NativeCustomFormatAd) {
            CharSequence cacheId = ((NativeCustomFormatAd) adObject).getText("hb_cache_id_local");
            ad = cacheId == null ? null : PrebidNativeAd.create(cacheId.toString());
        }
        if (ad != null) {
            listener.onPrebidNativeLoaded(ad);
        } else {
            listener.onPrebidNativeNotFound();
        }
    }

    public interface PbFindSizeListener {
        void success(int width, int height);

        void failure(PbFindSizeError error);
    }
}
