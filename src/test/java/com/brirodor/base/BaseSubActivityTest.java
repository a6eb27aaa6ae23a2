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

/** A sub screen's toolbar is its action bar, with a back arrow that closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseSubActivityTest {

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
