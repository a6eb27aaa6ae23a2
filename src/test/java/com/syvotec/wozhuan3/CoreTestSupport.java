package com.syvotec.wozhuan3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;

import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.RuleStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the forwarding tests share: the device's SMS side and a rule. */
final class CoreTestSupport {

    /**
     * The stores (and the local broadcast manager) are process singletons holding the first
     * test's database and receivers; each test starts with fresh ones, as a fresh app process would,
     * and leaves none behind for the next test.
     */
    static void resetStores() {
        String[] classes = {"prefs.DatabaseManager", "prefs.KeyValueStore", "prefs.ForwardLogDao", "prefs.SMSForwardLogDao",
                "prefs.MessageProcessState", "prefs.RuleStore", "prefs.TaggedMessageStore", "util.SmsForwarder",
                "androidx.localbroadcastmanager.content.LocalBroadcastManager"};
        for (String name : classes) {
            try {
                for (java.lang.reflect.Field f : Class.forName(name.startsWith("androidx") ? name : "com.syvotec.wozhuan3." + name).getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
                            && f.getType() != Object.class && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        smsManager().clearLastSentMultipartTextMessageParams();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper has queued (local broadcasts, receivers). */
    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The fwd service, listening for SO_CHANGED_MI / SO_CHANGED_NOTIF as the app starts it. */
    static void startFwdService() {
        resetStores();
        Robolectric.buildService(BriroDorFwdService.class).create();
    }

    static Rule saveRule(int type, String from, String content, String to) {
        Rule rule = new Rule("rule " + type);
        rule.setType(type);
        rule.setFrom(from);
        rule.setFromContent(content);
        rule.setTo(to);
        List<Rule> rules = RuleStore.loadUserRules(context());
        if (rules == null) rules = new ArrayList<>();
        rules.add(rule);
        RuleStore.saveRules(context(), rules);
        return rule;
    }

    /** An incoming SMS as the radio delivers it: SMS_DELIVER with a GSM PDU. */
    static void receiveSms(String from, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_DELIVER");
        intent.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        intent.putExtra("format", "3gpp");
        context().sendBroadcast(intent);
        idle();
    }

    static ShadowSmsManager smsManager() {
        return shadowOf(SmsManager.getDefault());
    }

    /** The (destination, text) of the last message sent, or null. */
    static String[] lastSent() {
        ShadowSmsManager.TextMultipartParams p = smsManager().getLastSentMultipartTextMessageParams();
        if (p == null) return null;
        return new String[]{p.getDestinationAddress(), String.join("", p.getParts())};
    }

    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00);
        o.write(0x04);
        o.write(from.length());
        o.write(0x81);
        String d = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < d.length(); i += 2) {
            o.write((Character.digit(d.charAt(i + 1), 16) << 4) | Character.digit(d.charAt(i), 16));
        }
        o.write(0x00);
        o.write(0x00);
        byte[] scts = {0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x00};
        o.write(scts, 0, scts.length);
        o.write(text.length());
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                o.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) o.write(acc & 0xff);
        return o.toByteArray();
    }

    /** The system SMS provider's inbox: the messages put here, for the retry check to find. */
    public static class InboxProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        static void add(String id, String from, String body, long date) {
            rows.add(new Object[]{id, from, body, date, 0, 1});
        }

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "body", "date", "read", "thread_id"});
            for (Object[] row : rows) {
                if (selection != null && selection.startsWith("date>=") && (long) row[3] < Long.parseLong(args[0])) continue;
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void installInbox() {
        Robolectric.setupContentProvider(InboxProvider.class, "sms");
    }
}
