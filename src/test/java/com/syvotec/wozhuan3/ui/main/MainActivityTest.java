package com.syvotec.wozhuan3.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.syvotec.wozhuan3.ui.vip.VipStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's menu items reach their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        MainTestSupport.resetStores();
        app = RuntimeEnvironment.getApplication();
    }

    private void assertOpens(MainActivity main, int itemId, Class<?> screen) {
        shadowOf(main).clickMenuItem(itemId);
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuItemsReachTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(main, 103, VipStatusActivity.class);
    }
}
