/*
 * Stand-in for React Native's native module interface (the host; see README). Rule: JavaScript
 * finds a module by the name getName returns.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
