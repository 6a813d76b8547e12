/*
 * Stand-in for the VisX SDK entry point (an ad service; see README). Rule: initialize keeps the
 * app id for the host's part to read; nothing else starts.
 */
package com.yoc.visx.sdk;

import android.content.Context;

public class VisxSDK {
    private static String appId;

    public void initialize(Context context, String appId) {
        VisxSDK.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}
