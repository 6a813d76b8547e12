/*
 * Passes the user's consent to the Mintegral SDK once per process, as status 1 for consent and 0
 * otherwise; any later call only logs.
 */
package com.norvavio.app.ads;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.out.MBridgeSDKFactory;

public class MintegralBidder extends MediationBidder {
  private static Boolean initialized = false;

  public static void initialize(Context context, Boolean hasConsent) {
    if (initialized) {
      Log.d("MyTag", "Mintegral: already initialized");
      return;
    }
    initialized = true;
    int code = hasConsent ? 1 : 0;
    MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, code);
  }
}
