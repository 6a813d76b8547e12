/*
 * Stand-in for React Native's marker for modules that live on the JavaScript side (the host; see
 * README). Rule: the host registers each one on the context with ReactContext.setJSModule.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
