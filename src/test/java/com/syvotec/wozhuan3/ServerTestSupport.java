package com.syvotec.wozhuan3;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.server.AppServer;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.RuleStore;
import java.util.ArrayList;
import java.util.Collections;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The server stand-in on a free port, with the app's server setting pointing at it. */
final class ServerTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static AppServer startServer() throws Exception {
        AppServer server = new AppServer(0).start();
        KeyValueStore.getInstance(context()).putValue("DB_SMS_SERVICE_URL", server.getUrl());
        return server;
    }

    /** A rule from the sender, with no SMS target: the test sets its channels. */
    static Rule saveRule(String from, Rule rule) {
        rule.setType(AppUrls.RULE_TYPE_FROM_NUMBER);
        rule.setFrom(from);
        rule.setEnable(true);
        RuleStore.saveRules(context(), new ArrayList<>(Collections.singletonList(rule)));
        return rule;
    }

    /**
     * Runs the main looper until the condition holds: the app's HTTP calls run on worker threads
     * and hand their replies to the main looper.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
