package com.syvotec.wozhuan3.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.account.EditLoginActivity;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.misc.AboutActivity;
import com.syvotec.wozhuan3.ui.misc.EditFeedbackActivity;
import com.syvotec.wozhuan3.ui.misc.EditGuideActivity;
import com.syvotec.wozhuan3.ui.misc.SMSListActivity;
import com.syvotec.wozhuan3.ui.rule.RulesActivity;
import com.syvotec.wozhuan3.ui.vip.VipStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The main screen's menu items reach their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        MainTestSupport.resetStores();
        app = RuntimeEnvironment.getApplication();
    }

    /** The item is on the main screen's menu, and choosing it opens the screen. */
    private void assertOpens(MainActivity main, int itemId, Class<?> screen) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(itemId));
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuItemsReachTheirScreens() {
        MainActivity main = MainTestSupport.launchMain();
        assertOpens(main, 103, VipStatusActivity.class);
        assertOpens(main, 104, SMSListActivity.class);
    }

    @Test
    public void smsFlowMenuItemsReachTheirScreens() {
        MainActivity main = MainTestSupport.launchMain();
        assertOpens(main, 12, RulesActivity.class);
        assertOpens(main, 8, EditQuickSettingsActivity.class);
        assertOpens(main, 15, EditQuickSettingsActivity.class);
        assertOpens(main, 17, EditGuideActivity.class);
        assertOpens(main, 9, EditRegisterActivity.class);
        assertOpens(main, 10, EditLoginActivity.class);
        assertOpens(main, 5, EditFeedbackActivity.class);
        assertOpens(main, 7, AboutActivity.class);
        shadowOf(main).clickMenuItem(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlSMSInTopButtons).getVisibility());
        EditGuideActivity guide = Robolectric.buildActivity(EditGuideActivity.class).setup().get();
        assertEquals(app.getString(R.string.guide_content), ((TextView) guide.findViewById(R.id.tvHelpContent)).getText().toString());
    }
}
