package com.brirodor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.ActionBar;

import com.brirodor.base.ui.EditTimeRangeActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.misc.EditRemoteControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * A sub screen's toolbar is its action bar, with a back arrow that closes the screen; a screen whose
 * gate refuses is left with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSubActivityTest {

    @Test
    public void aScreenWhoseGateRefusesIsLeftWithAMessage() {
        // The remote-control screen's gate (RegisterCheckProvider) needs a lifetime licence, which no code gives.
        EditRemoteControlActivity screen = Robolectric.buildActivity(EditRemoteControlActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.base_screen_not_allowed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarIsTheActionBarAndItsBackArrowClosesTheScreen() {
        EditTimeRangeActivity screen = Robolectric.buildActivity(EditTimeRangeActivity.class).setup().get();
        ActionBar bar = screen.getSupportActionBar();
        assertEquals(screen.getString(R.string.title_edit_rule_time_ranges), bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }
}
