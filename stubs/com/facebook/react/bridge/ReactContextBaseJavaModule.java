/*
 * Stand-in for React Native's base class of native modules (the host; see README). Rule: it is
 * made with the application context, which its subclasses keep themselves.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
