package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;
import com.syvotec.wozhuan3.ui.email.EditFwdEmailTargetsActivity;
import com.syvotec.wozhuan3.util.DebugSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The About screen: version and text, share, rate, debug log on, forward caches cleared, the developer tests. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    private static AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void showsVersionAndTextSharesAndRates() {
        AboutActivity about = open();
        String version = ((TextView) about.findViewById(R.id.tvTitleAbountVersion)).getText().toString();
        assertTrue(version, version.endsWith(App.getVersionName(about)));
        assertEquals(about.getString(R.string.about_content), ((TextView) about.findViewById(R.id.tvTitleAbountContent)).getText().toString());

        about.shareThisApp(null);
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(about.getString(R.string.shareThisAppContent), share.getStringExtra(Intent.EXTRA_TEXT));

        about.onClickRate(null);
        assertEquals(about.getString(R.string.no_market_found), ShadowToast.getTextOfLatestToast());
        assertEquals("true", KeyValueStore.getInstance(about).getValue("DB_RATED"));
    }

    @Test
    public void debugLogGoesOnOnlyWhenItsFileCanBeMade() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AboutActivity about = open();
        File blocker = new File(about.getFilesDir(), "debug");
        assertTrue(blocker.createNewFile());
        about.switchDebug(null);
        assertEquals(about.getString(R.string.create_dir_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(DebugSettings.isDebugOn(about));

        assertTrue(blocker.delete());
        about.switchDebug(null);
        assertTrue(DebugSettings.isDebugOn(about));
        assertTrue(new File(DebugSettings.getDebugFile(about)).exists());
        assertEquals(about.getString(R.string.debug_off), ((TextView) about.findViewById(R.id.btnDebug)).getText().toString());
    }

    @Test
    public void clearingForwardCachesRemovesTheForwardStates() {
        AboutActivity about = open();
        KeyValueStore kvs = KeyValueStore.getInstance(about);
        kvs.putValue("WSS_SUCC", "{}");
        kvs.putValue("MSG_PROCESSED_MAP", "{}");
        kvs.putValue("split_long_sms", "true");
        about.onClearFwdLogs(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(kvs.getValue("WSS_SUCC"));
        assertNull(kvs.getValue("MSG_PROCESSED_MAP"));
        assertEquals("true", kvs.getValue("split_long_sms"));
        assertEquals(about.getString(R.string.deleteOk), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's MMS store: one MMS, id 7, "mms hello" from 5551234. */
    public static class FakeMmsProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = String.valueOf(uri.getPath());
            cursor.addRow(path.equals("/part") ? new Object[]{"mms hello"}
                    : path.endsWith("/addr") ? new Object[]{"5551234"} : new Object[]{"7", 1000L});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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
    public void developerTestsRun() {
        AboutActivity about = open();
        about.doTestEmailTargets(null);
        assertEquals(EditFwdEmailTargetsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        about.doTestSms1(null);
        assertEquals(10, new SmsDbHelper(about).getThreadMessages(1211).size());

        about.doTestMMS(null); // a phone with no MMS: nothing to read
        Robolectric.setupContentProvider(FakeMmsProvider.class, "mms");
        about.doTestMMS(null);
        assertTrue(ShadowLog.getLogsForTag("WoZhuan2").toString().contains("mms content mms hello"));
        assertTrue(ShadowLog.getLogsForTag("WoZhuan2").toString().contains("from 5551234"));

        SubscriptionManager sm = about.getSystemService(SubscriptionManager.class);
        SubscriptionInfo sim1 = SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo();
        SubscriptionInfo sim2 = SubscriptionInfoBuilder.newBuilder().setId(2).buildSubscriptionInfo();
        shadowOf(sm).setActiveSubscriptionInfoList(Arrays.asList(sim1, sim2));
        about.doTestDualSim(null);
        assertEquals("test simcard 2", shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentTextMessageParams().getText());

        about.onGen(null);
        assertEquals("aaa", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        try {
            about.forceCrash(null);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
