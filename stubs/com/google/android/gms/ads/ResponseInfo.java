/*
 * Stand-in for Google Mobile Ads' response info (an ad service; see README). Rule: it names the
 * adapter that served the ad and carries, as response extras, a copy of the custom targeting of
 * the request that the ad was served for.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    private final String mediationAdapterClassName;
    private final Bundle responseExtras;

    public ResponseInfo(String mediationAdapterClassName, Bundle responseExtras) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.responseExtras = new Bundle(responseExtras);
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public Bundle getResponseExtras() {
        return responseExtras;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adapter=" + mediationAdapterClassName + ", extras=" + responseExtras + "}";
    }
}
