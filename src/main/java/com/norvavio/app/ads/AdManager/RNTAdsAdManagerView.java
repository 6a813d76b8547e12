/*
 * React Native view whose construction tries to create the shared AdManager, and whose props
 * forward settings to that instance. Any exception from AdManager.createInstance is swallowed, so
 * the view is still built. The setters call AdManager.getInstance directly.
 */
package com.norvavio.app.ads.AdManager;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

class RNTAdsAdManagerView extends ReactViewGroup {

  public RNTAdsAdManagerView(Context context, ReactApplicationContext callerContext) {
    super(context);
    try {
      AdManager.createInstance(context, callerContext);
    } catch (Exception e) { }
  }

  public void setMarketplacesTimeout(double newTimeout) {
    // The double from JavaScript is truncated toward zero; for example, 1500.9 becomes 1500.
    int timeout = (int) newTimeout;
    AdManager.getInstance().setMarketplacesTimeout(timeout);
  }

  public void setCurrencyRate(double newRate) {
    AdManager.getInstance().setCurrencyRate(newRate);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Each touch is reported to DetectTouchUtils first and then dispatched normally, and the
    // normal dispatch result is returned.
    DetectTouchUtils.viewOnTouch("com.facebook.react", this, ev);
    return super.dispatchTouchEvent(ev);
  }
}
