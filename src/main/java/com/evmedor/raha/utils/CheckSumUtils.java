package com.evmedor.raha.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request checksum sent as the "checkSum" header, and the check of the values the server signs
 * (gift memo, purchase memo, seat list, stage reward): the values are joined as the request sends
 * them (String.valueOf each, null as an empty value, no separator), and the checksum is the MD5
 * digest of the joined UTF-8 text, Base64 encoded on one line. The stand-in backend
 * (stubs: com.evmedor.raha.stub.backend) computes the same.
 */
public class CheckSumUtils {

    public static String joinParams(Object... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object v : values) {
                sb.append(v == null ? "" : String.valueOf(v));
            }
        }
        return sb.toString();
    }

    public static String getBase64Checksum(String joined) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((joined == null ? "" : joined).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String join(Object... values) {
        return joinParams(values);
    }

    public static String getCheckSum(String joined) {
        return getBase64Checksum(joined);
    }

    public static String sign(String joined) {
        return getBase64Checksum(joined);
    }
}
