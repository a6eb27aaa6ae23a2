package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.BackupSettings;
import com.syvotec.wozhuan3.domain.SMSForwardLog;
import com.syvotec.wozhuan3.prefs.SMSForwardLogDao;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.email.EditEmailActivity;
import com.syvotec.wozhuan3.ui.wx.EditFwdWxActivity;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.StatCollector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
        SMSForwardLogDao logs = SMSForwardLogDao.getInstance(history);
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
        assertEquals(1, logs.count());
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

    private static AdvanceSettingsActivity open(String channel) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("appChannel", channel);
        return Robolectric.buildActivity(AdvanceSettingsActivity.class).setup().get();
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        AdvanceSettingsActivity screen = open("proCn");
        Object[][] rows = {{R.id.rlSMSFwdRetry, EditRetryActivity.class}, {R.id.rlFwdContent, EditFwdContentActivity.class},
                {R.id.rlMessageIn, EditMessageInActivity.class}, {R.id.rlNotify, EditNotifyActivity.class},
                {R.id.rlHistory, EditHistoryActivity.class}, {R.id.rlMmsFwdSettings, EditMmsFwdSettingsActivity.class},
                {R.id.rlSMSFwdMail, EditEmailActivity.class}, {R.id.rlSMSFwdWx, EditFwdWxActivity.class},
                {R.id.rlMissedCallFwd, EditMissedCallFwdSettingsActivity2.class},
                {R.id.rlLowBatteryFwd, EditLowBatteryFwdSettingsActivity.class}, {R.id.rlFwdNotif, EditNotifFwdSettingsActivity.class},
                {R.id.rlBackupRestore, EditBackupRestoreSettingsActivity.class}, {R.id.rlRemoteCmd, EditRemoteCmdActivity.class},
                {R.id.rlRemoteControl, EditRemoteControlActivity.class}};
        for (Object[] row : rows) {
            screen.findViewById((Integer) row[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }

        // web forwarding needs an account: an unregistered phone is offered the registration
        screen.findViewById(R.id.rlSMSFwdWeb).performClick();
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditRegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsFollowTheChannelAndTheFreeTier() {
        AdvanceSettingsActivity simple = open("proCnSimple");
        for (int id : new int[]{R.id.rlSMSFwdWx, R.id.rlMissedCallFwd, R.id.rlFwdNotif, R.id.rlSMSFwdMail, R.id.rlLowBatteryFwd, R.id.rlSMSFwdWeb}) {
            assertEquals(View.GONE, simple.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, simple.findViewById(R.id.rlNotify).getVisibility());

        AdvanceSettingsActivity ultimate = open("proEnUltimate");
        assertEquals(View.VISIBLE, ultimate.findViewById(R.id.rlSMSFwdWeb).getVisibility());
        assertEquals(View.GONE, ultimate.findViewById(R.id.rlMissedCallFwd).getVisibility());
        assertTrue(ultimate.findViewById(R.id.rlLowBatteryFwd).isEnabled());

        StatCollector.saveMonthFwdCount(ultimate, 31);
        AdvanceSettingsActivity restricted = open("proEnUltimate");
        assertFalse(restricted.findViewById(R.id.rlLowBatteryFwd).isEnabled());
        assertFalse(restricted.findViewById(R.id.rlMissedCallFwd).isEnabled());
    }
}
