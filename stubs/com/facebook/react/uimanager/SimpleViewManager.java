/*
 * Stand-in for React Native's manager of views without React children (the host; see README).
 * Rule: it is a ViewManager and adds nothing.
 */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
