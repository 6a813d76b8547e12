/*
 * Stand-in for React Native's writable array (the host; see README). Rule: values are appended in
 * order.
 */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushMap(ReadableMap value);
}
