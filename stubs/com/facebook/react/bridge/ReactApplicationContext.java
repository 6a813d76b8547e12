/*
 * Stand-in for React Native's application context (the host; see README). Rule: as in React
 * Native, it wraps the application context of the context it is made with.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
