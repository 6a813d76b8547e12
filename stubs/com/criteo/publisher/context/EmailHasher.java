/*
 * Stand-in for Criteo's email hasher (an ad service; see README). Rule, as Criteo documents it:
 * the lowercase hex SHA-256 of the lowercase hex MD5 of the trimmed, lower-cased email.
 */
package com.criteo.publisher.context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;

public class EmailHasher {
    public static String hash(String email) {
        return hex("SHA-256", hex("MD5", email.trim().toLowerCase(Locale.ROOT)));
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
