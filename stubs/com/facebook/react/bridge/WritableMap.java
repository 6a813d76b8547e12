/*
 * Stand-in for React Native's writable map (the host; see README). Rule: every number put is kept
 * as a double, as React Native does.
 */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putArray(String key, ReadableArray value);
}
