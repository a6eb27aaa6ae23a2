package com.syvotec.wozhuan3.common.util;

/**
 * The keyed envelope of the VIP requests and answers. Each character is XORed with the low five
 * bits of the key character at the same place (the key repeats), so applying it twice with the
 * same key gives the text back, and surrogate pairs stay valid.
 */
public final class EnvelopeCodec {

    private EnvelopeCodec() {
    }

    /**
     * Null text gives null; a null or empty key leaves the text as it is.
     */
    public static String apply(String text, String key) {
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key.charAt(i % key.length()) & 0x1f));
        }
        return new String(chars);
    }
}
