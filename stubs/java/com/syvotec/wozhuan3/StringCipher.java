package com.syvotec.wozhuan3;

import android.content.Context;

/**
 * Stand-in: the original hides some of the app's strings and decodes them when the network is
 * back. Nothing is decoded here; the app's strings stay as they are.
 */
public class StringCipher {
    private static final StringCipher instance = new StringCipher();

    public static StringCipher getInstance() {
        return instance;
    }

    public void process(Context context) {
    }
}
