/*
 * Stand-in for Prebid Mobile's initialization listener (an ad service; see README). Rule: told
 * once, at once, by PrebidMobile.initializeSdk.
 */
package org.prebid.mobile.rendering.listeners;

import org.prebid.mobile.api.data.InitializationStatus;

public interface SdkInitializationListener {
    void onInitializationComplete(InitializationStatus status);
}
