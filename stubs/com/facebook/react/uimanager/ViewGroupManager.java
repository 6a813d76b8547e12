/*
 * Stand-in for React Native's manager of views with React children (the host; see README). Rule:
 * it is a ViewManager and adds nothing.
 */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
}
