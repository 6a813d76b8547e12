/*
 * Stand-in for React Native's read-only map from JavaScript (the host; see README). Rule: numbers
 * are doubles (getInt truncates); toHashMap gives plain Java values, nested maps and arrays too.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    HashMap<String, Object> toHashMap();
}
