/*
 * Base for native ad managers. Each subclass supplies the container view that RNTAdsPositionView
 * hosts and a registerViews step, which uses mapToViews to resolve React element ids under a root
 * view.
 */
package com.norvavio.app.ads.NativeAd;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

abstract public class NativeAdManager {
    protected ViewGroup view;

    public ViewGroup getView() {
        return view;
    }

    public void addView(View child, int index) {
        try {
            // Any failure to add the child is swallowed, and the child is then left out.
            this.view.addView(child, index);
        } catch (Exception ignore) {
        }
    }

    public void requestLayout() {
    }

    public abstract void registerViews(final View view, HashMap<String, Integer> elementsStacked);

    /**
     * Ids not found under the root are dropped, so the result can have fewer keys than the input,
     * and an empty input gives an empty map.
     */
    protected static HashMap<String, View> mapToViews(final View view, HashMap<String, Integer> elementsStacked) {
        HashMap<String, View> elements = new HashMap<>();
        elementsStacked.forEach((key, id) -> {
            final View el = view.findViewById(id);
            if (el != null) {
                elements.put(key, el);
            }
        });
        return elements;
    }
}
