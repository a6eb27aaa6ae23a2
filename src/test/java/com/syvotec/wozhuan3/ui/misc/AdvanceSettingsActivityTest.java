package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.BackupSettings;
import com.syvotec.wozhuan3.domain.SMSForwardLog;
import com.syvotec.wozhuan3.prefs.ForwardLogDao2;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The advanced settings: each row's screen, the rows shown per channel and licence, and the history and incoming-SMS screens. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingsActivityTest {

    @After
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    @Test
    public void historyKeepsTheForwardLogsOfTheGivenDays() {
        EditHistoryActivity history = Robolectric.buildActivity(EditHistoryActivity.class).setup().get();
        ForwardLogDao2 logs = ForwardLogDao2.getInstance(history);
        long day = 24 * 3600 * 1000L;
        for (long age : new long[]{10 * day, day}) {
            SMSForwardLog log = new SMSForwardLog();
            log.setTime(System.currentTimeMillis() - age);
            logs.insert(log);
        }
        EditText days = history.findViewById(R.id.etRetainDays);
        assertEquals("365", days.getText().toString());
        days.setText("7");
        history.onSaveHistorySettings(null);

        assertTrue(history.isFinishing());
        assertEquals(1, logs.count2());
        assertEquals(7, BackupSettingsHelper.buildSettings(history).getFwdLogRetainDays());
    }

    @Test
    public void incomingSmsSettingsAreSavedAndBackedUp() {
        EditMessageInActivity screen = Robolectric.buildActivity(EditMessageInActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cbNewSMSNotify)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cbNewSMSVibrate)).setChecked(true);
        screen.onSaveMessageInSettings(null);

        BackupSettings saved = BackupSettingsHelper.buildSettings(screen);
        assertTrue(saved.isNewSMSNotify() && saved.isNewSMSVibrate());
        assertFalse(saved.isNewSMSRing() || saved.isNewSMSPopupSwitch());
        EditMessageInActivity again = Robolectric.buildActivity(EditMessageInActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cbNewSMSVibrate)).isChecked());
    }
}
