package com.brirodor.base.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.brirodor.wozhuans.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Picking contacts: the provider's numbers listed with a letter index, searched, ticked, returned as "selected". */
@RunWith(RobolectricTestRunner.class)
public class ChooseContactsActivityTest {

    @Before
    public void contacts() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String[][] rows = {{"Carol", "+1555300"}, {"Alice", "+1555100"}, {"Bob", "+1555200"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, row[0]);
            values.put(Phone.NUMBER, row[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
        }
    }

    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 60);
    }

    private static void tick(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void searchesTicksSeveralAndReturnsTheirNumbers() {
        ChooseContactsActivity screen = Robolectric.buildActivity(ChooseContactsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContacts);
        assertEquals(3, list.getAdapter().getCount());
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        assertArrayEquals(new Object[]{"A", "B", "C"}, index.getSections());

        // a touch on the letter B at the right edge of the list scrolls to Bob
        layOut(list);
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 295, 30, 0));
        layOut(list);
        assertEquals(1, list.getFirstVisiblePosition());

        screen.onQueryTextChange("bo");
        assertEquals(1, list.getAdapter().getCount());
        tick(list, 0);
        screen.onQueryTextChange(" ");
        tick(list, 0);
        screen.onSaveSelections(null);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("+1555100", "+1555200"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("selected"));
    }

    @Test
    public void singleSelectionModeKeepsOnlyTheLastTick() {
        Intent intent = new Intent().putExtra("singleSelectionMode", true);
        ChooseContactsActivity screen = Robolectric.buildActivity(ChooseContactsActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lvContacts);
        tick(list, 0);
        tick(list, 2);
        screen.onSaveSelections(null);
        assertEquals(Arrays.asList("+1555300"), shadowOf(screen).getResultIntent().getStringArrayListExtra("selected"));
    }
}
