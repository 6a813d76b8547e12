/*
 * Takes a configurationId prop from React Native. The first time any instance receives a non-null
 * value, it builds a VisX with the React application context and registers it with AdManager under
 * VisX.ID.
 */
package com.norvavio.app.ads.marketplaces;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.norvavio.app.ads.AdManager.AdManager;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

class RNTAdsVisXBidderView extends ReactViewGroup {

    private String configurationId;
    /**
     * Shared by all views, so once it is set, later configurationId values have no effect.
     */
    private static VisX instance;
    private ReactApplicationContext applicationContext;

    public RNTAdsVisXBidderView(Context context, ReactApplicationContext applicationContext) {
        super(context);
        this.applicationContext = applicationContext;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;

        onPropertySet();
    }

    private void onPropertySet() {
        if (this.configurationId == null) {
            return;
        }

        this.onAllPropertiesSet();
    }

    private void onAllPropertiesSet() {
        if (instance == null) {
            instance = new VisX(applicationContext, this.configurationId);

            // Registration happens only together with creation, so it runs once per process.
            AdManager.registerMarketplace(VisX.ID, instance);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent e) {
        // Reports each touch to DetectTouchUtils before normal dispatch continues.
        DetectTouchUtils.viewOnTouch("com.facebook.react", this, e);

        return super.dispatchTouchEvent(e);
    }
}
