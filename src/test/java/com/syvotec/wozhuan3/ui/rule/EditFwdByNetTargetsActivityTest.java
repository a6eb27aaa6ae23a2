package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The net target numbers: added, refused over the free quota with the upgrade offer, removed, saved. */
@RunWith(RobolectricTestRunner.class)
public class EditFwdByNetTargetsActivityTest {

    @Before
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    private static void add(EditFwdByNetTargetsActivity screen, String number) {
        ((EditText) screen.findViewById(R.id.etInputNewNetNumber)).setText(number);
        screen.findViewById(R.id.btnInsertNewNetNumber).performClick();
    }

    @Test
    public void addsRefusesOverTheQuotaRemovesAndSaves() {
        EditFwdByNetTargetsActivity screen = Robolectric.buildActivity(EditFwdByNetTargetsActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.lvNetNumbers);
        add(screen, "13700000000");
        add(screen, "13600000000");
        assertEquals(2, rows.getAdapter().getCount());

        screen.findViewById(R.id.tvSaveNetNumbers).performClick();
        assertEquals(screen.getString(R.string.upgrade_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(screen.isFinishing());
        assertNull(KeyValueStore.getInstance(screen).getValue("DB_NET_NUMBERS"));

        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.btnDeleteNetNumber).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());

        screen.findViewById(R.id.tvSaveNetNumbers).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[\"13700000000\"]", KeyValueStore.getInstance(screen).getValue("DB_NET_NUMBERS"));
    }
}
