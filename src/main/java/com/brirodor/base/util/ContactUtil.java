package com.brirodor.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact names from the contacts provider, and the joining of picked numbers and groups.
 */
public class ContactUtil {

    /**
     * The name of the contact with this number, or null when there is none.
     */
    public static String getContactName(Context context, String number) {
        return lookupName(context.getContentResolver(), number);
    }

    /**
     * The name to show for a number, as the SMS inbox shows a sender: the contact's name, or the
     * number itself when no contact has it.
     */
    public static String getContactName(ContentResolver resolver, String number) {
        String name = lookupName(resolver, number);
        return name != null ? name : number;
    }

    private static String lookupName(ContentResolver resolver, String number) {
        if (number == null || number.trim().length() == 0) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number.trim()));
        try (Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            // READ_CONTACTS not granted: no name
        }
        return null;
    }

    /**
     * The prefix, then the non-blank items, all joined with sep.
     */
    public static String join(String prefix, List<String> items, String sep) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix.trim());
        if (items != null) {
            for (String item : items) {
                if (item != null && item.trim().length() > 0) {
                    if (sb.length() > 0) {
                        sb.append(sep);
                    }
                    sb.append(item.trim());
                }
            }
        }
        return sb.toString();
    }

    public static String joinRecipients(String existing, ArrayList<String> numbers, String sep) {
        return join(existing, numbers, sep);
    }

    public static String joinGroupNames(Context context, ArrayList<String> groupNames, String sep) {
        return join("", groupNames, sep);
    }

    /**
     * The names of the contact groups whose ids are listed in groupIds (separated by sep),
     * joined with sep.
     */
    public static String formatGroups(Context context, String groupIds, String sep) {
        List<String> names = new ArrayList<String>();
        if (groupIds != null) {
            for (String id : groupIds.split(sep)) {
                if (id.trim().length() == 0) {
                    continue;
                }
                try (Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                        new String[]{ContactsContract.Groups.TITLE}, ContactsContract.Groups._ID + "=?",
                        new String[]{id.trim()}, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        names.add(cursor.getString(0));
                    }
                } catch (SecurityException e) {
                    // READ_CONTACTS not granted: the group is left out
                }
            }
        }
        return join("", names, sep);
    }
}
