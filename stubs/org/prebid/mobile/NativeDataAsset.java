/*
 * Stand-in for Prebid Mobile's native data asset (an ad service; see README). Rule: settings are
 * accepted and ignored.
 */
package org.prebid.mobile;

public class NativeDataAsset extends NativeAsset {
    public void setLen(int len) {
    }

    public void setDataType(DATA_TYPE type) {
    }

    public enum DATA_TYPE {
        SPONSORED, DESC, CTATEXT
    }
}
