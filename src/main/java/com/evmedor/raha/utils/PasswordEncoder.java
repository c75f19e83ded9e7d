package com.evmedor.raha.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords (login, room lock) are sent and compared only in encoded form: the MD5 digest of the
 * UTF-8 text as 32 lower-case hex digits.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An upload's file name (COSClient): the encoded user id and time, then the extension. */
    public static String encode(String extension, String userId) {
        return encode(userId + System.currentTimeMillis()) + "." + extension;
    }
}
