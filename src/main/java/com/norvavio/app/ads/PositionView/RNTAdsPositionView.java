/*
 * Native React view for one ad position. Configuration arrives through setProperties, and once it
 * is set and the view is attached, trySell registers the view with AdManager under its id exactly
 * once. Detaching destroys the request and unregisters the view. Once a native ad manager is
 * added, its container becomes a direct child and all later children are redirected into it. Every
 * layout request also queues an explicit measure and layout pass.
 */
package com.norvavio.app.ads.PositionView;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.AdManager.Targeting;
import com.norvavio.app.ads.NativeAd.NativeAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RNTAdsPositionView extends LinearLayout {
    protected String id = "";
    protected String type = "";
    protected String primaryAdSize = "";
    protected String[] additionalAdSizes = null;
    protected HashMap<String, Object> adManagerConfig = null;
    protected HashMap<String, Object> marketplaceConfigs = null;
    protected Boolean isReactRendering = false;

    /**
     * Set on the first setProperties call, and makes every later call return without doing
     * anything.
     */
    protected Boolean allViewPropertiesSet = false;
    /**
     * Keeps sell to at most one call per instance, even if the view is detached and attached
     * again.
     */
    protected Boolean sellWasCalled = false;
    protected ReactApplicationContext applicationContext;


    private NativeAdManager nativeAdManager = null;

    public RNTAdsPositionView(Context context, ReactApplicationContext applicationContext) {
        super(context);
        this.applicationContext = applicationContext;
    }

    protected void setProperties(HashMap<String, Object> props) {
        if (allViewPropertiesSet) return;
        allViewPropertiesSet = true;
        id = props.containsKey("id") ? (String) props.get("id") : "";
        type = props.containsKey("type") ? (String) props.get("type") : "";
        primaryAdSize = props.containsKey("primaryAdSize") ? (String) props.get("primaryAdSize") : "";
        // A missing key gives an empty array, never null.
        ArrayList<String> additionalAdSizesList = props.containsKey("additionalAdSizes") ? (ArrayList<String>) props.get("additionalAdSizes") : new ArrayList<String>();
        additionalAdSizes = props.containsKey("additionalAdSizes") ? additionalAdSizesList.toArray(new String[additionalAdSizesList.size()]) : new String[0];
        adManagerConfig = props.containsKey("adManagerConfig") ? (HashMap<String, Object>) props.get("adManagerConfig") : new HashMap<>();

        // Copies string values and string lists into a Targeting and skips other types, then
        // replaces the raw map under "targeting" with that Targeting.
        Targeting targeting = new Targeting();
        if (adManagerConfig.containsKey("targeting")) {
            ((HashMap<String, Object>) adManagerConfig.get("targeting")).forEach((key, value) -> {
                if (value instanceof String) {
                    targeting.set(key, (String) value);
                } else if (value instanceof List) {
                    targeting.set(key, (List<String>) value);
                }
            });
        }
        adManagerConfig.put("targeting", targeting);

        marketplaceConfigs = props.containsKey("marketplaces") ? (HashMap<String, Object>) props.get("marketplaces") : new HashMap<>();
        isReactRendering = props.containsKey("isReactRendering") ? (Boolean) props.get("isReactRendering") : false;
        // Config can arrive before or after attachment, so both paths call trySell and whichever
        // happens second triggers the sale.
        trySell();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("MyTag", "onAttachedToWindow");
        trySell();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdManager.destroyRequest(id);
        AdManager.getInstance().removePositionView(id);
    }

    protected void trySell() {
        Log.d("MyTag", "trySell " + id);
        // Example: props are set while detached, so nothing happens; on attach, all three
        // conditions hold and sell runs once.
        if (allViewPropertiesSet && isAttachedToWindow() && !sellWasCalled) {
            sellWasCalled = true;
            sell();
        }
    }

    private void sell() {
        Log.d("MyTag", "sell "+id);
        AdManager.getInstance().setPositionView(id, this);
    }

    // Forces a measure and layout pass so views added outside React's layout get sized.
    private final Runnable measureAndLayout = () -> {
        measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    @Override
    public void addView(View child, int index) {
        // Only the manager's own container is added to this view directly; any other child goes
        // inside the container.
        if (nativeAdManager != null && !child.equals(nativeAdManager.getView())) {
            nativeAdManager.addView(child, index);
            this.requestLayout();
            nativeAdManager.requestLayout();
        } else {
            super.addView(child, index);
            this.requestLayout();
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Queued instead of run inline, so the forced pass runs after the current call returns.
        post(measureAndLayout);
    }

    public void registerNativeAdViews(HashMap<String, Integer> elements) {
        try {
            // If no native ad manager has been added yet, this call fails and the error is only
            // logged.
            nativeAdManager.registerViews(this, elements);
        } catch (Exception e) {
            Log.e("MyTag", e.getMessage());
        }
    }

    public void addNativeAd(NativeAdManager nativeAdManager) {
        this.nativeAdManager = nativeAdManager;
        // addView(View) passes through the overridden addView(child, index), where the child
        // equals the container, so it takes the super.addView branch.
        this.addView(nativeAdManager.getView());
    }

}
