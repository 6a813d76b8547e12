/*
 * Gives JavaScript the device's advertising ID. getGaid runs syncGetGaid, which asks Google Play
 * services for the ID info and refuses with an Error when limit-ad-tracking is on. getGaid turns
 * either the ID or the failure into a promise result.
 */
package com.norvavio.app;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class RNTAdsIdReader extends ReactContextBaseJavaModule{
    private final Context ctx;

    public RNTAdsIdReader(ReactApplicationContext reactContext){
        super(reactContext);
        ctx = reactContext;
    }

    @Override
    public String getName(){
        return "RNTAdsIdReader";
    }
    /**
     * Sync function for React Native app to get current Google Ads ID
     *  @return extracted GAID
     */
    public String syncGetGaid() throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, Error{
        // getAdvertisingIdInfo blocks on Play services and must not run on the main thread. It
        // throws when Play services are missing, need repair, or an I/O step fails.
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);

        final boolean limitAdTracking = adInfo.isLimitAdTrackingEnabled();

        // With limit-ad-tracking on, the ID is never returned, and the Error's message is what
        // getGaid passes to reject.
        if (limitAdTracking) {
            Log.d("MyTag", "Ad tracking is not enabled");
            throw new Error("Ad tracking is not enabled");
        }

        return adInfo.getId();
    }
    /**
     * Get the Google Ads ID for current user.
     * @param promise this receives the current Google Ads ID, otherwise it is rejected with the error message
     */
    @ReactMethod
    private void getGaid(Promise promise) {
        try
        {
            promise.resolve(syncGetGaid());
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException| Error e)
        {
            // All four failure kinds reject with code "error" and the exception's message. Other
            // runtime exceptions are not caught here.
            promise.reject("error", e.getMessage());
        }
    }
}
