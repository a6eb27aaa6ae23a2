package com.syvotec.wozhuan3.domain;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.syvotec.wozhuan3.AppUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a rule shows in the lists: its type text and its numbers with contact names. */
@RunWith(RobolectricTestRunner.class)
public class RuleDisplayTest {

    /** The device's contacts: 10086 belongs to "Carrier". */
    public static class OneContact extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if ("10086".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Carrier"});
            }
            return cursor;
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

    @Test
    public void aRuleShowsItsTypeAndItsNumbersWithContactNames() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        Rule rule = new Rule("carrier");
        rule.setType(AppUrls.RULE_TYPE_FROM_COMPOSITE);
        rule.setFrom("10086");
        assertEquals("By sender and content", rule.getRuleTypeString(context));
        assertEquals("Carrier(10086)", rule.getFromWithContacts(context));

        rule.setType(3);
        rule.setFrom("10086 95555");
        assertEquals("Any number", rule.getRuleTypeString(context));
        assertEquals("Carrier(10086) 95555 ", rule.getFromWithContacts(context));

        assertEquals("By content", Rule.getRuleTypeString(context, AppUrls.RULE_TYPE_FROM_CONTENT));
        assertEquals("Quick settings", Rule.getRuleTypeString(context, 4));
        assertEquals("", Rule.getRuleTypeString(context, 9));
    }
}
