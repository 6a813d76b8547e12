/*
 * Stand-in for React Native's device event module (the host; see README). Rule: it only names the
 * emitter interface; the host registers its implementation with ReactContext.setJSModule.
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
