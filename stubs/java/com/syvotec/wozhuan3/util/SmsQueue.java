package com.syvotec.wozhuan3.util;

/**
 * Stand-in for the licence decoder: a licence code is issued and signed by the maker's server,
 * which cannot be had, so no code decodes to a licence here and the app stays in the free tier.
 */
public class SmsQueue {

    public static String decode(String licenseCode) {
        return null;
    }
}
