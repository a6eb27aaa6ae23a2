// Stand-in for Crashlytics, which no registry here serves: the member the app calls.
// crash() crashes on purpose, as the developer test in AboutActivity expects.
package com.crashlytics.android;

public final class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public void crash() {
        throw new RuntimeException("This is a crash");
    }
}
