/*
 * Records a one-time AppLovin initialization in a static flag, so every call after the first only
 * logs and returns.
 */
package com.norvavio.app.ads;

import android.content.Context;
import android.util.Log;

public class AppLovinBidder {
  private static Boolean initialized = false;

  public static void initialize(Context context, String infoLogFile, Boolean hasConsent) {
    if (initialized) {
      Log.d("MyTag", "AppLovin: already initialized");
      return;
    }
    initialized = true;

    Log.d("MyTag", "AppLovin: initialized");
  }
}
