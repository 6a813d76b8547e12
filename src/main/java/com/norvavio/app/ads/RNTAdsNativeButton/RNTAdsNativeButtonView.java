/*
 * A plain compat button that the matching view manager creates for React Native, requesting a
 * layout as soon as it is built.
 */
package com.norvavio.app.ads.RNTAdsNativeButton;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.react.bridge.ReactContext;

public class RNTAdsNativeButtonView extends AppCompatButton {

    public RNTAdsNativeButtonView(ReactContext context) {
        super(context);
        requestLayout();
    }

}
