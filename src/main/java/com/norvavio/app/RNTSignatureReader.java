/*
 * Returns to JavaScript, synchronously, the MD5 fingerprints of the certificates the installed app
 * was signed with. getPackageSignature reads the signatures from the package manager and formats
 * each one through doFingerprint. Any failure yields an empty array instead of an error.
 */
package com.norvavio.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import java.security.MessageDigest;

public class RNTSignatureReader extends ReactContextBaseJavaModule{
    private final Context ctx;

    public RNTSignatureReader(ReactApplicationContext reactContext){
        super(reactContext);
        ctx = reactContext;
    }

    @Override
    public String getName() {
        return "RNTSignatureReader";
    }

    /**
    * Sync function for React Native app to get the MD5 fingerprints of the signing certificates
    *  @return WritableArray
    */
    @ReactMethod(isBlockingSynchronousMethod = true)
    private WritableArray getPackageSignature() {
        try {
            Log.d("Signature", "getPackageSignature");
            // Getting application package name, as defined in manifest
            String packageName = ctx.getPackageName();

            // Retrieve package info for the application
            PackageManager packageManager = ctx.getPackageManager();

            // GET_SIGNATURES makes getPackageInfo fill PackageInfo.signatures, and a lookup
            // failure lands in the catch below.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            WritableArray arr = Arguments.createArray();

            // Colon-separated MD5 fingerprint of each signing certificate
            for (Signature signature : signatures) {
                arr.pushString(doFingerprint(signature.toByteArray()));
            }

            return arr;
        }
        catch (Exception e) {
            // The empty array looks the same as a result with no signatures, so callers cannot
            // tell failure apart.
            Log.d("Signature", "Error getting certificate, assuming release version...", e);
            return Arguments.createArray();
        }
    }

    protected String doFingerprint(byte[] cert) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(cert);
        final byte[] bytes = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            if (i != 0)
            {
                sb.append(":");
            }
            // Masking gives 0 to 255, so byte -1 becomes 255 and prints "ff" rather than
            // "ffffffff".
            int byteVal = bytes[i] & 0xFF;
            // toHexString drops leading zeros, so 10 becomes "0a". Every byte takes two
            // characters, and a 16-byte digest gives 47 characters.
            if (byteVal < 16)
            {
                sb.append("0");
            }
            sb.append(Integer.toHexString(byteVal));
        }
        return sb.toString();
    }
}
