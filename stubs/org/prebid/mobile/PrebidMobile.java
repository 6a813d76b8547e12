/*
 * Stand-in for Prebid Mobile's SDK settings (an ad service; see README). Rule: the server host,
 * account id and stored auction response are kept for the host's part to read; log level and
 * server debug are accepted and ignored; initializeSdk reports SUCCEEDED at once.
 */
package org.prebid.mobile;

import android.content.Context;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

public class PrebidMobile {
    private static Host prebidServerHost;
    private static String prebidServerAccountId;
    private static String storedAuctionResponse;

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
        PrebidMobile.storedAuctionResponse = storedAuctionResponse;
    }

    public static String getStoredAuctionResponse() {
        return storedAuctionResponse;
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
