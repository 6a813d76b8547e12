/*
 * Stand-in for Vungle's banner view (an ad service; see README). Rule: a plain FrameLayout; the Ad
 * Manager banner stand-in puts one, with the banner's pixel size in its layout params, inside
 * banners it serves through the Vungle adapter.
 */
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    public VungleBannerView(Context context) {
        super(context);
    }
}
