package com.syvotec.wozhuan3.util;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The licence facts as one Base64 line for a request property.
     */
    public static String encodeKeyInfo(String keyInfo) {
        return keyInfo == null ? "" : Base64Util.encodeNoWrap(keyInfo);
    }
}
