/*
 * Extends the Google native-ads MediaView so that every layout request also forces an immediate
 * measure and layout at the view's current size. The posted pass runs on the view's message queue
 * after requestLayout returns.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.nativead.MediaView;

public class FixedMediaView extends MediaView {

    public FixedMediaView(Context context) {
        super(context);
    }

    public FixedMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures with EXACTLY specs of the current width and height, then lays out at the current
     * bounds, so children are re-laid out without changing this view's own size.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting defers the pass until after the current call stack, when the requested layout
        // change can be applied.
        post(measureAndLayout);
    }
}
