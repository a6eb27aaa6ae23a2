package com.syvotec.wozhuan3;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.syvotec.wozhuan3.common.domain.User;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.VersionInfo;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.server.AppServer;
import com.syvotec.wozhuan3.ui.misc.AboutActivity;
import com.syvotec.wozhuan3.ui.misc.EditBackupRestoreSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditFeedbackActivity;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.DebugSettings;
import com.syvotec.wozhuan3.util.DeviceInfo;
import com.syvotec.wozhuan3.util.StatCollector;
import com.syvotec.wozhuan3.util.UpdateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import static com.syvotec.wozhuan3.ServerTestSupport.await;
import static com.syvotec.wozhuan3.ServerTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, backup and restore, feedback and the update check against the server. */
@RunWith(RobolectricTestRunner.class)
public class ServerAccountTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetStores();
        server = ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        CoreTestSupport.resetStores();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * FeedbackTask runs on the one serial AsyncTask executor, waiting for its reply on the main
     * looper (on the paused clock): a task still waiting when the test ends would hold every later
     * feedback in the JVM, so the test waits for its end (the sent toast).
     */
    private static void awaitFeedbackTaskEnd() throws Exception {
        await(() -> context().getString(com.brirodor.wozhuans.R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkReturnRegistersTheDeviceAndAppliesTheReply() throws Exception {
        final String deviceId = App.getDeviceId(context());
        User before = new User();
        before.setDeviceId(deviceId);
        Properties props = new Properties();
        props.setProperty("monthFwdCount", "7");
        before.setOtherProps(props);
        server.users.put(deviceId, before);
        server.notice = "Maintenance tonight";

        new NetworkReceiver().onReceive(context(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> server.users.get(deviceId) != before && server.backups.containsKey(deviceId));

        assertEquals(7, StatCollector.getMonthFwdCount(context()));
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Maintenance tonight", shadowOf(notice).getContentText());
        // from Android O the system shows only a notification whose channel exists
        assertNotNull(nm.getNotificationChannel(notice.getChannelId()));
    }

    @Test
    public void restoreBringsBackWhatWasBackedUp() throws Exception {
        KeyValueStore store = KeyValueStore.getInstance(context());
        store.putValue("split_long_sms", "true");
        store.putValue("DB_NET_NUMBERS", "[\"13900000000\"]");
        ServerTestSupport.saveRule("10086", new Rule("kept rule"));
        EditBackupRestoreSettingsActivity screen = Robolectric.buildActivity(EditBackupRestoreSettingsActivity.class).setup().get();
        View view = new View(screen);

        screen.onBackupNow(view);
        confirm();
        await(() -> server.backups.containsKey(App.getDeviceId(context())));
        store.putValue("split_long_sms", "false");
        store.putValue("DB_NET_NUMBERS", "[]");
        ServerTestSupport.saveRule("10010", new Rule("later rule"));

        screen.onRestoreNow(view);
        confirm();
        await(() -> screen.getString(com.brirodor.wozhuans.R.string.restore_ok).equals(ShadowToast.getTextOfLatestToast()));
        // the restored device registers again
        await(() -> server.users.containsKey(App.getDeviceId(context())));
        assertEquals("true", store.getValue("split_long_sms"));
        assertEquals("[\"13900000000\"]", store.getValue("DB_NET_NUMBERS"));
        assertEquals("kept rule", RuleStore.loadUserRules(context()).get(0).getDescription());
        assertEquals(1, RuleStore.loadUserRules(context()).size());
    }

    @Test
    public void backupWithoutNetworkSaysSo() {
        EditBackupRestoreSettingsActivity screen = Robolectric.buildActivity(EditBackupRestoreSettingsActivity.class).setup().get();
        assertEquals(screen.getString(com.brirodor.wozhuans.R.string.not_backuped_yet),
                ((android.widget.TextView) screen.findViewById(com.brirodor.wozhuans.R.id.tvBackupLastTimeDetail)).getText().toString());
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.onBackupNow(new View(screen));
        assertEquals(screen.getString(com.brirodor.wozhuans.R.string.network_not_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(server.backups.isEmpty());
    }

    @Test
    public void dailyBackupGoesWithTheDaysRegistrationWhenSettingsChanged() throws Exception {
        String deviceId = App.getDeviceId(context());
        com.syvotec.wozhuan3.common.domain.BackupRequest old = new com.syvotec.wozhuan3.common.domain.BackupRequest();
        old.setDeviceId(deviceId);
        server.backups.put(deviceId, old);
        KeyValueStore.getInstance(context()).putValue("BACKUP_DAILY", "true");
        // not yet registered today (a reply to an earlier test's registration may land late)
        KeyValueStore.getInstance(context()).removeValue("REGISTER_STATE_BY_DAY");
        com.syvotec.wozhuan3.util.BackupSettingsHelper.markLastChanged(context());

        com.syvotec.wozhuan3.util.RegisterManager.getInstance().register(context(), true);
        await(() -> server.backups.get(deviceId) != old);
        assertTrue(server.backups.get(deviceId).getBackupString().length() > 0);
    }

    @Test
    public void aNewAccountIsKeptAndATakenPhoneNumberIsRefused() throws Exception {
        register("13800000001");
        await(() -> server.accounts.containsKey("13800000001") && "13800000001".equals(DeviceInfo.getWebUserName(context())));

        final com.syvotec.wozhuan3.ui.account.EditRegisterActivity screen = register("13800000001");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && screen.getString(com.brirodor.wozhuans.R.string.reg_failed_phone_registered)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    private static com.syvotec.wozhuan3.ui.account.EditRegisterActivity register(String phone) {
        com.syvotec.wozhuan3.ui.account.EditRegisterActivity screen = Robolectric.buildActivity(com.syvotec.wozhuan3.ui.account.EditRegisterActivity.class).setup().get();
        ((android.widget.EditText) screen.findViewById(com.brirodor.wozhuans.R.id.etLocalPhone)).setText(phone);
        ((android.widget.EditText) screen.findViewById(com.brirodor.wozhuans.R.id.etRegPasswd1)).setText("secret1");
        ((android.widget.EditText) screen.findViewById(com.brirodor.wozhuans.R.id.etRegPasswd2)).setText("secret1");
        ((android.widget.EditText) screen.findViewById(com.brirodor.wozhuans.R.id.etRegNickName)).setText("Ann");
        screen.onSaveRegister(null);
        return screen;
    }

    @Test
    public void debugLogGoesToTheServerAsFeedback() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        DebugSettings.setDebugFile(context(), new java.io.File(context().getFilesDir(), "debug.txt").getPath());
        DebugSettings.setDebugSwitch(context(), true);
        AppLogger.logToFile(context(), "forward of 10086 failed");
        about.switchDebug(new View(about));
        // cancelled: the log stays on the phone
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DebugSettings.setDebugSwitch(context(), true);
        AppLogger.logToFile(context(), "forward of 10010 failed");
        about.switchDebug(new View(about));
        assertFalse(DebugSettings.isDebugOn(context()));
        confirm();
        await(() -> !server.feedbacks.isEmpty());
        awaitFeedbackTaskEnd();
        assertTrue(server.feedbacks.get(0).contains("forward of 10086 failed"));
        assertTrue(server.feedbacks.get(0).contains("forward of 10010 failed"));
    }

    @Test
    public void feedbackLongerThanSixCharactersIsSavedAndGoesToTheServer() throws Exception {
        for (String text : new String[]{"", " short ", "  forwards arrive late "}) {
            EditFeedbackActivity screen = Robolectric.buildActivity(EditFeedbackActivity.class).setup().get();
            ((android.widget.EditText) screen.findViewById(com.brirodor.wozhuans.R.id.etFeedback)).setText(text);
            screen.onSaveFeedback(null);
            assertEquals(!text.isEmpty(), screen.isFinishing());
        }
        await(() -> !server.feedbacks.isEmpty());
        awaitFeedbackTaskEnd();
        assertEquals(1, server.feedbacks.size());
        assertTrue(server.feedbacks.get(0).contains("\"feedback\":\"forwards arrive late\""));
        assertEquals("forwards arrive late", KeyValueStore.getInstance(context()).getValue("feedback"));
        assertEquals("true", KeyValueStore.getInstance(context()).getValue("sent_feedback"));
    }

    @Test
    public void updateCheckTellsANewerVersionFromTheSameOne() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        VersionInfo release = new VersionInfo();
        release.setVersion(App.getVersionCode(context()));
        server.release = release;
        about.checkUpdate(new View(about));
        confirm();
        await(() -> about.getString(com.brirodor.wozhuans.R.string.already_latest_version).equals(ShadowToast.getTextOfLatestToast()));

        release.setVersion(App.getVersionCode(context()) + ".1");
        UpdateChecker.lastCheckTime = 0L;
        new UpdateChecker().checkUpdate(about, true, true);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString().contains(release.getVersion()));
    }
}
