/*
 * Stand-in for React Native's context (the host; see README). Rule: it keeps the activity the host
 * resumes it with, and answers getJSModule with the implementation the host (the JavaScript side)
 * registered for that interface; it throws when none was registered.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        JavaScriptModule module = jsModules.get(moduleInterface);
        if (module == null) {
            throw new IllegalStateException("No JavaScript module registered for " + moduleInterface.getName());
        }
        return moduleInterface.cast(module);
    }

    public <T extends JavaScriptModule> void setJSModule(Class<T> moduleInterface, T implementation) {
        jsModules.put(moduleInterface, implementation);
    }
}
