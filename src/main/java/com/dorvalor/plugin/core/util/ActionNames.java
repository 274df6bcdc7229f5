/*
 * Hashes a text's UTF-8 bytes with MD5 to give a fixed 32-character lowercase hex name, the same
 * for the same text.
 */
package com.dorvalor.plugin.core.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a stable broadcast action name from a text: its MD5 in hex.
 */
public class ActionNames {

    public static String build(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, and the zero padding keeps leading zeros. A
            // digest whose first byte is 0x0a still yields 32 characters starting with "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
