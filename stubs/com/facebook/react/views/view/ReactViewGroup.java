/*
 * Stand-in for React Native's plain view group (the host; see README). Rule: it lays out nothing
 * itself, since React sets each child's frame.
 */
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {
    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
