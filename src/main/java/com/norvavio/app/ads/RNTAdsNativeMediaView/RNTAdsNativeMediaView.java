/*
 * Lets the ad SDK's MediaView size and place itself correctly inside a React Native layout. Every
 * requestLayout call also posts a runnable that re-measures the view at the bounds it already has
 * and lays it out there again, so content the SDK adds later is still sized and positioned.
 * Attaching to a window starts that cycle again, and touches are passed to a tracker before the
 * normal dispatch.
 */
package com.norvavio.app.ads.RNTAdsNativeMediaView;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.ads.nativead.MediaView;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class RNTAdsNativeMediaView extends MediaView {

    public RNTAdsNativeMediaView(ReactContext context) {
        super(context);
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Joining the window triggers a fresh pass, so the view is sized from its final bounds.
        requestLayout();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting defers the pass to a later main-thread loop, after the current layout request,
        // so getWidth and getHeight already hold the bounds that were assigned.
        post(measureAndLayout);
    }

    // Re-measures and lays out the view at its current bounds
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // EXACTLY specs pin the view to its present size: a view at 300x250 is measured as
            // 300x250 rather than wrapping its content.
            measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    // Report touches to the brand-safety tracker before normal dispatch
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.viewOnTouch("com.google.ads", this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
