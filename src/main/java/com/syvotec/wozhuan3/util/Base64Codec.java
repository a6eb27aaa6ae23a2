package com.syvotec.wozhuan3.util;

import com.syvotec.wozhuan3.common.util.TextCipher;

/**
 * The TextCipher of the VIP requests: Base64 of the UTF-8 text, on one line.
 */
public class Base64Codec implements TextCipher {
    private static final Base64Codec instance = new Base64Codec();

    public static Base64Codec getInstance() {
        return instance;
    }

    @Override
    public String encrypt(String plainText) {
        return Base64Util.encodeNoWrap(plainText);
    }

    @Override
    public String decrypt(String encodeText) {
        return Base64Util.decodeDefault(encodeText);
    }
}
