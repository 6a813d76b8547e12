/*
 * Stand-in for Prebid Mobile's native title asset (an ad service; see README). Rule: settings are
 * accepted and ignored.
 */
package org.prebid.mobile;

public class NativeTitleAsset extends NativeAsset {
    public void setLength(int length) {
    }
}
