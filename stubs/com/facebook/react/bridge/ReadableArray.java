/*
 * Stand-in for React Native's read-only array from JavaScript (the host; see README). Rule:
 * numbers are doubles (getInt truncates); toArrayList gives plain Java values, nested ones too.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    String getString(int index);

    int getInt(int index);

    double getDouble(int index);

    boolean getBoolean(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);

    ArrayList<Object> toArrayList();
}
