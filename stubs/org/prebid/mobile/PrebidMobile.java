/*
 * Stand-in for Prebid Mobile's SDK settings (an ad service; see README). Rule: the server host and
 * account id are kept for the host's part to read; log level, server debug and stored auction
 * responses are accepted and ignored; initializeSdk reports SUCCEEDED at once.
 */
package org.prebid.mobile;

import android.content.Context;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

public class PrebidMobile {
    private static Host prebidServerHost;
    private static String prebidServerAccountId;

    public static void setLogLevel(LogLevel logLevel) {
    }

    public static void setPbsDebug(boolean pbsDebug) {
    }

    public static void setPrebidServerHost(Host host) {
        prebidServerHost = host;
    }

    public static Host getPrebidServerHost() {
        return prebidServerHost;
    }

    public static void setPrebidServerAccountId(String accountId) {
        prebidServerAccountId = accountId;
    }

    public static String getPrebidServerAccountId() {
        return prebidServerAccountId;
    }

    public static void setStoredAuctionResponse(String storedAuctionResponse) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        listener.onInitializationComplete(InitializationStatus.SUCCEEDED);
    }

    public enum LogLevel {
        NONE(-1), DEBUG(3), WARN(5), ERROR(6);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
