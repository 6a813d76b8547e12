/*
 * Carries the Amazon setup values from React Native as view props. Props may arrive in any order,
 * so each setter re-checks whether both appId and initializeForAppLovin are present. The first
 * view in the process to have both creates an AmazonMarketplace for the current activity and
 * registers it with AdManager.
 */
package com.norvavio.app.ads.marketplaces;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.norvavio.app.ads.AdManager.AdManager;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

class RNTAdsAmazonMarketplaceView extends ReactViewGroup {

    private String appId;
    private Boolean initializeForAppLovin;

    /**
     * Static, so the registration happens once per process. Later views with other prop values are
     * ignored.
     */
    private static boolean instanceRegistered;

    public RNTAdsAmazonMarketplaceView(final Context context, final ReactApplicationContext callerContext) {
        super(context);
    }

    public void setAppId(final String appId) {
        this.appId = appId;

        this.onPropertySet();
    }

    public void setInitializeForAppLovin(Boolean initializeForAppLovin) {
        this.initializeForAppLovin = initializeForAppLovin;

        this.onPropertySet();
    }

    private void onPropertySet() {
        if (this.appId == null) {
            return;
        }

        if (this.initializeForAppLovin == null) {
            return;
        }

        this.onAllPropertiesSet();
    }

    private void onAllPropertiesSet() {
        if (instanceRegistered) {
            return;
        }

        instanceRegistered = true;

        // Takes the current Activity of the React context, not the view's own context.
        Activity activity = ((ReactContext)getContext()).getCurrentActivity();

        AdManager.registerMarketplace(
            AmazonMarketplace.ID,
            new AmazonMarketplace(activity, this.appId, this.initializeForAppLovin)
        );
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent e) {
        // Reports each touch to DetectTouchUtils before normal dispatch continues.
        DetectTouchUtils.viewOnTouch("com.facebook.react", this, e);

        return super.dispatchTouchEvent(e);
    }
}
