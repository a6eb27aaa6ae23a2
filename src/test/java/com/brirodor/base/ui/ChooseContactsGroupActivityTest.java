package com.brirodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.widget.ListView;

import com.brirodor.wozhuans.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Picking contact groups: the ticked groups' names come back in "selected" and their ids in "selectedIds". */
@RunWith(RobolectricTestRunner.class)
public class ChooseContactsGroupActivityTest {

    @Test
    public void returnsTheTickedGroupsNamesAndIds() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String[][] rows = {{"7", "Work", "0"}, {"3", "Family", "0"}, {"5", "Old", "1"}, {"9", "Sports", "0"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(Groups._ID, row[0]);
            values.put(Groups.TITLE, row[1]);
            values.put(Groups.DELETED, row[2]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Groups.CONTENT_URI, values);
        }
        ChooseContactsGroupActivity screen = Robolectric.buildActivity(ChooseContactsGroupActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContactGroups);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);

        screen.onSaveGroupSelections(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("Family", "Work"), shadowOf(screen).getResultIntent().getStringArrayListExtra("selected"));
        assertEquals("3 7", shadowOf(screen).getResultIntent().getStringExtra("selectedIds"));
    }
}
