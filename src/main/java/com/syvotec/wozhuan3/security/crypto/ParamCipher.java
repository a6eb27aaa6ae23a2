package com.syvotec.wozhuan3.security.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes a request parameter for a URL: URL-safe Base64 of the UTF-8 text, on one line.
 */
public final class ParamCipher {

    private ParamCipher() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
