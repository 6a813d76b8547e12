/*
 * Jobs 2 to 4: the device modules, called as the bridge calls them.
 */
package com.norvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.ReadableArray;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.StringJoiner;

/**
 * Calls the signature, consent and advertising-id modules by name through ReactHost and checks
 * what they return or settle. Signatures are seeded in Robolectric's package info and compared
 * with fingerprints that md5 computes. The TC string is written to the default shared preferences
 * before it is read back. The limit-tracking flag is written to AdvertisingIdClient's preferences
 * between calls.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {

    @Test
    public void packageSignatureGivesMd5FingerprintsOrEmptyArray() throws Exception {
        ReactHost host = new ReactHost();
        // The mutable package info is edited in place, so the module reads whatever signatures are
        // seeded at its next call.
        PackageInfo info = shadowOf(host.context.getPackageManager())
                .getInternalMutablePackageInfo(host.context.getPackageName());
        // Both digests hold bytes below 0x10 and above 0x7f
        byte[] release = "norvavio-release".getBytes(StandardCharsets.UTF_8);
        byte[] debug = "norvavio-debug".getBytes(StandardCharsets.UTF_8);
        info.signatures = new Signature[] {new Signature(release), new Signature(debug)};
        // The fingerprints are expected in signature order.
        assertEquals(List.of(md5(release), md5(debug)), signatures(host));

        // Null signatures give an empty array, not an error.
        info.signatures = null;
        assertEquals(List.of(), signatures(host));
    }

    @Test
    public void tcStringResolvesStoredStringOrNull() {
        ReactHost host = new ReactHost();
        ReactHost.Result none = new ReactHost.Result();
        // With no string stored, the promise still settles, with null.
        host.call("RNTConsentManager", "getTcString", none);
        assertTrue(none.settled);
        assertNull(none.value);

        // commit writes synchronously, so the value is stored before the next call reads it.
        PreferenceManager.getDefaultSharedPreferences(host.context).edit()
                .putString("IABTCF_TCString", "CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA").commit();
        ReactHost.Result stored = new ReactHost.Result();
        host.call("RNTConsentManager", "getTcString", stored);
        assertEquals("CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA", stored.value);
    }

    @Test
    public void gaidResolvesTheSameIdOrRejectsWhenTrackingIsLimited() {
        ReactHost host = new ReactHost();
        ReactHost.Result first = new ReactHost.Result();
        ReactHost.Result second = new ReactHost.Result();
        // Two calls in a row must give the same id.
        host.call("RNTAdsIdReader", "getGaid", first);
        host.call("RNTAdsIdReader", "getGaid", second);
        assertNotNull(first.value);
        assertEquals(first.value, second.value);

        // Once ad tracking is limited, the next call rejects with this message and leaves value
        // null.
        host.context.getSharedPreferences(AdvertisingIdClient.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(AdvertisingIdClient.KEY_LIMIT_AD_TRACKING, true).commit();
        ReactHost.Result limited = new ReactHost.Result();
        host.call("RNTAdsIdReader", "getGaid", limited);
        assertNull(limited.value);
        assertEquals("Ad tracking is not enabled", limited.error);
    }

    private static List<Object> signatures(ReactHost host) {
        // getPackageSignature returns its array directly instead of settling a promise.
        return ((ReadableArray) host.call("RNTSignatureReader", "getPackageSignature")).toArrayList();
    }

    /** The colon-separated MD5 fingerprint, two hex digits a byte. */
    private static String md5(byte[] cert) throws Exception {
        StringJoiner fingerprint = new StringJoiner(":");
        for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
            // %02x keeps the leading zero, so 0x0a becomes "0a", and it prints a negative byte as
            // two unsigned digits, so -1 becomes "ff".
            fingerprint.add(String.format("%02x", b));
        }
        return fingerprint.toString();
    }
}
