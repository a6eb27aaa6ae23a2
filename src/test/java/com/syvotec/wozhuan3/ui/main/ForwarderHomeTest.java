package com.syvotec.wozhuan3.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.BriroDorCoreService;
import com.syvotec.wozhuan3.FakeSmsProvider;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.ui.main.forwarder.ForwarderFragment;
import com.syvotec.wozhuan3.ui.main.forwarder.ForwarderPresenterImpl;
import com.syvotec.wozhuan3.ui.main.forwarder.ForwarderSimpleFragment;
import com.syvotec.wozhuan3.ui.main.rules.RuleAdvancedSettingsActivity;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.StartupPolicy;
import com.syvotec.wozhuan3.util.StatCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The forwarder home on the main screen, and the full one that menu item 102 opens. */
@RunWith(RobolectricTestRunner.class)
public class ForwarderHomeTest {
    private Application app;

    @Before
    public void setUp() {
        MainTestSupport.resetStores();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppHelper.getRequiredPermissions(app));
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static <T extends Fragment> View screenOf(FragmentActivity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private View forwarderTab() {
        MainActivity main = MainTestSupport.launchMain();
        main.findViewById(R.id.btnTabForwarder).performClick();
        return screenOf(main, ForwarderSimpleFragment.class);
    }

    private RuleAdvancedSettingsActivity openFromMenu102() {
        MainActivity main = MainTestSupport.launchMain();
        shadowOf(main).clickMenuItem(102);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RuleAdvancedSettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RuleAdvancedSettingsActivity.class, next).setup().get();
    }

    private void forwarded(int sms, int email, int net) {
        ContentValues in = new ContentValues();
        in.put("address", "95588");
        in.put("body", "balance");
        in.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), in);
        for (int i = 0; i < sms + email + net; i++) {
            FwdLog log = new FwdLog();
            log.setDatetime(System.currentTimeMillis());
            log.setContent("balance");
            if (i < sms) StatCollector.recordSmsFwd(app, log);
            else if (i < sms + email) StatCollector.recordEmailFwd(app, log);
            else StatCollector.recordNetFwd(app, log);
        }
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTotalsMonthRuleCountAndFreeRemains() {
        forwarded(2, 0, 0);
        Rule rule = new Rule("bank");
        rule.setType(AppUrls.RULE_TYPE_FROM_NUMBER);
        rule.setFrom("95588");
        rule.setTo("13900000000");
        RuleStore.addRule(app, rule, "user.rules");
        View home = forwarderTab();
        assertEquals(app.getString(R.string.fwd_stat_total, "1", "2"), text(home, R.id.tvSMSFwdStatTotal));
        assertEquals(app.getString(R.string.fwd_stat_fwd, "2", "2"), text(home, R.id.tvSMSFwdStatFwd2));
        assertEquals(app.getString(R.string.navSMSFwdRules, "1"), text(home, R.id.tvTitleSMSFwdRulesDetail));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llFwdRemains).getVisibility());
        assertEquals(app.getString(R.string.title_fwd_remains, "28"), text(home, R.id.tvSMSFwdRemains2));
    }

    @Test
    public void switchTurnsForwardingOnStartingTheServicesAndOffAfterConfirming() {
        StartupPolicy.applySwitch(false, app);
        View home = forwarderTab();
        home.findViewById(R.id.cbSMSFwdSwitch).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(StartupPolicy.isSwitchOn(app));
        boolean started = false;
        for (int i = 0; i < 300 && !started; i++) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service == null) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            else started = BriroDorCoreService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue("the core service starts", started);

        home.findViewById(R.id.cbSMSFwdSwitch).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("nothing changes before the answer", StartupPolicy.isSwitchOn(app));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(StartupPolicy.isSwitchOn(app));
    }

    @Test
    public void createRuleButtonOpensTheEditorForTheChosenType() {
        View home = screenOf(openFromMenu102(), ForwarderFragment.class);
        home.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rb_rule_bykeyword).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(EditRuleActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(AppUrls.RULE_TYPE_FROM_CONTENT, editor.getIntExtra("ruleType", -1));
    }

    @Test
    public void menuItem102ShowsTheFullForwarderHomeWithEachChannelsCount() {
        forwarded(1, 2, 3);
        // the English channels count by SMS, e-mail, bot and net
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("appChannel", "proEn");
        View home = screenOf(openFromMenu102(), ForwarderFragment.class);
        assertEquals(app.getString(R.string.fwd_stat_fwd, "6", "6"), text(home, R.id.tvSMSFwdStatFwd2));
        assertEquals(app.getString(R.string.fwd_stat_fwd_en, "1", "2", "0", "3"), text(home, R.id.tvSMSFwdStatFwd3));
    }

    @Test
    public void loadsFinishingAfterTheHomeIsClosedAreDropped() {
        StartupPolicy.applySwitch(false, app);
        MainActivity main = MainTestSupport.launchMain();
        ShadowLooper.idleMainLooper();
        ForwarderSimpleFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForwarderSimpleFragment) home = (ForwarderSimpleFragment) f;
        }
        ForwarderPresenterImpl presenter = new ForwarderPresenterImpl(home);
        presenter.loadSwitchState();
        presenter.loadRuleCount();
        List<Throwable> crashes = new ArrayList<>(); // on a phone these end the app
        RxJavaPlugins.setErrorHandler(crashes::add);
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void theFullHomeKeepsWorkingAfterTheScreenIsRecreated() {
        RuleAdvancedSettingsActivity screen = Robolectric.buildActivity(RuleAdvancedSettingsActivity.class).setup().recreate().get();
        View home = screenOf(screen, ForwarderFragment.class);
        assertEquals(app.getString(R.string.navSMSFwdRules, "0"), text(home, R.id.tvTitleSMSFwdRulesDetail));
    }
}
