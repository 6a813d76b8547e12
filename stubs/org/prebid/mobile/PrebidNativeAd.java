/*
 * Stand-in for Prebid Mobile's native ad (an ad service; see README). Rule: a native bid caches an
 * ad made from its config id (title, description, call to action, image and icon URLs that are
 * only strings, never fetched); create(cacheId) gives the cached ad or null. registerView reports
 * the impression to the listener at once.
 */
package org.prebid.mobile;

import android.view.View;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrebidNativeAd {
    private static final Map<String, PrebidNativeAd> CACHE = new HashMap<>();

    private final String configId;

    private PrebidNativeAd(String configId) {
        this.configId = configId;
    }

    static void cache(String configId) {
        CACHE.put(configId, new PrebidNativeAd(configId));
    }

    public static PrebidNativeAd create(String cacheId) {
        return CACHE.get(cacheId);
    }

    public String getTitle() {
        return "Title of " + configId;
    }

    public String getDescription() {
        return "Description of " + configId;
    }

    public String getCallToAction() {
        return "Open " + configId;
    }

    public String getImageUrl() {
        return url("image.png");
    }

    public String getIconUrl() {
        return url("icon.png");
    }

    private String url(String file) {
        return "https://prebid.invalid/native/" + URLEncoder.encode(configId, StandardCharsets.UTF_8) + "/" + file;
    }

    public boolean registerView(View container, List<View> viewList, PrebidNativeAdEventListener listener) {
        listener.onAdImpression();
        return true;
    }
}
