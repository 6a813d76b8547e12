/*
 * Stand-in for Prebid Mobile's native asset (an ad service; see README). Rule: asset settings are
 * accepted and ignored; nothing here reads them.
 */
package org.prebid.mobile;

public abstract class NativeAsset {
    public void setRequired(boolean required) {
    }
}
