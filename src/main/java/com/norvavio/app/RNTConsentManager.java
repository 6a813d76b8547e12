/*
 * Lets JavaScript read the IAB TCF consent string stored under the key IABTCF_TCString in the
 * app's default shared preferences. getTcString wraps the synchronous read in a promise.
 */
package com.norvavio.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNTConsentManager extends ReactContextBaseJavaModule {
    private final Context ctx;

    public RNTConsentManager(ReactApplicationContext reactContext){
        super(reactContext);
        ctx = reactContext;
    }

    @Override
    public String getName(){
        return "RNTConsentManager";
    }
    /**
     * Sync function for React Native app to get the currently stored TC String
     * @return the stored TCF consent string, or null if none is stored
     */
    public String syncGetTcString(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Gives null when nothing is stored, and getTcString then resolves the promise with null
        // rather than rejecting it.
        return prefs.getString("IABTCF_TCString", null);
    }
    /**
     * Get the currently stored TC String.
     * @param promise this receives the current TC String
     */
    @ReactMethod
    private void getTcString(Promise promise) {
        promise.resolve(syncGetTcString());
    }
}
