package com.syvotec.wozhuan3.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class Md5Util {

    private Md5Util() {
    }

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits; null for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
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
