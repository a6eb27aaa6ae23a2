package com.brirodor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.ActionBar;

import com.brirodor.base.ui.EditTimeRangeActivity;
import com.brirodor.wozhuans.R;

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

    /** A screen behind a gate that refuses, as the remote-command screens are without a lifetime licence. */
    public static class GatedScreen extends BaseSubActivity {
        @Override
        protected boolean isRegisterCheckRequired() {
            return true;
        }

        @Override
        protected MsgForwarder getMsgForwarder() {
            return new ActivityGate() {
                @Override
                public boolean isAllowed(BaseSubActivity activity) {
                    return false;
                }

                @Override
                public boolean isDisabled(BaseSubActivity activity) {
                    return true;
                }
            };
        }
    }

    @Test
    public void aScreenWhoseGateRefusesIsLeftWithAMessage() {
        GatedScreen screen = Robolectric.buildActivity(GatedScreen.class).setup().get();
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
