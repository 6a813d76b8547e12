/*
 * Stand-in for React Native's read-only array from JavaScript (the host; see README). Rule:
 * numbers are doubles; toArrayList gives plain Java values, nested ones too.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableArray getArray(int index);

    ArrayList<Object> toArrayList();
}
