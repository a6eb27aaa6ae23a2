package com.syvotec.wozhuan3.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * SHA-256 of UTF-8 text as 64 lower-case hex digits: the identity keys of queued requests and
 * the licence hash.
 */
public final class Hasher {
    private static final Hasher instance = new Hasher();

    private Hasher() {
    }

    public static Hasher getInstance() {
        return instance;
    }

    public String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
