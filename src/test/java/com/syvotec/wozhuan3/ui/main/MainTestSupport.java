package com.syvotec.wozhuan3.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The stores are process singletons bound to the first test's database; each test starts with fresh ones. */
public final class MainTestSupport {

    private MainTestSupport() {
    }

    static void resetStores() {
        String[] classes = {"prefs.DatabaseManager", "prefs.KeyValueStore", "prefs.RuleStore", "prefs.ForwardLogDao",
                "prefs.SMSForwardLogDao", "prefs.ForwardCountDao", "prefs.MessageProcessState", "util.SmsForwarder"};
        for (String name : classes) {
            try {
                for (Field f : Class.forName("com.syvotec.wozhuan3." + name).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                            && f.getType() != Object.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A second start from the launcher: SplashActivity offers the quick settings once, then opens the main screen. */
    public static MainActivity launchMain() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(first).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
