package com.syvotec.wozhuan3.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text; null stays null.
 */
public final class Base64Util {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Base64Util() {
    }

    public static String encodeDefault(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.DEFAULT);
    }

    public static String encodeNoWrap(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decodeDefault(String text) {
        if (text == null) {
            return null;
        }
        return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
    }
}
