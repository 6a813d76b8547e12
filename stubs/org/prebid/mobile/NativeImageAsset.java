/*
 * Stand-in for Prebid Mobile's native image asset (an ad service; see README). Rule: sizes and
 * settings are accepted and ignored.
 */
package org.prebid.mobile;

public class NativeImageAsset extends NativeAsset {
    public NativeImageAsset(int minimumWidth, int minimumHeight, int desiredWidth, int desiredHeight) {
    }

    public void setImageType(IMAGE_TYPE type) {
    }

    public enum IMAGE_TYPE {
        ICON, MAIN
    }
}
