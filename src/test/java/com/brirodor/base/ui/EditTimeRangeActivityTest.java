package com.brirodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brirodor.wozhuans.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing a rule's time ranges: weekdays and from/to times picked, ranges added, edited and deleted, the list returned. */
@RunWith(RobolectricTestRunner.class)
public class EditTimeRangeActivityTest {

    /** Picks a time through the picker screen the editor opens, and hands its result back. */
    private void pickTime(EditTimeRangeActivity editor, int viewId, int hour, int minute) {
        editor.findViewById(viewId).performClick();
        Intent pickerIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        int requestCode = viewId == R.id.timeRangeFrom ? EditTimeRangeActivity.REQUEST_FROM : EditTimeRangeActivity.REQUEST_TO;
        EditFwdTimeRangeChooseActivity picker = Robolectric.buildActivity(EditFwdTimeRangeChooseActivity.class, pickerIntent).setup().get();
        TimePicker tp = picker.findViewById(R.id.tp);
        tp.setCurrentHour(hour);
        tp.setCurrentMinute(minute);
        picker.onSaveUserTimePicker(null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void addsARangeRefusesAnIncompleteOneAndReturnsTheListAsJson() {
        Intent intent = new Intent().putExtra("timeRangeListJsonString",
                "[{\"weekDays\":[6,7],\"timeFromHour\":10,\"timeFromMin\":0,\"timeToHour\":12,\"timeToMin\":0}]");
        EditTimeRangeActivity editor = Robolectric.buildActivity(EditTimeRangeActivity.class, intent).setup().get();
        ListView list = editor.findViewById(R.id.lvRuleTimeRanges);
        assertEquals(1, list.getAdapter().getCount());

        editor.onInsertTimeRange(null);
        assertEquals(editor.getString(R.string.bad_param_weekdays), ShadowToast.getTextOfLatestToast());
        ((CheckBox) editor.findViewById(R.id.cbWeekday1)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.cbWeekday3)).setChecked(true);
        editor.onInsertTimeRange(null);
        assertEquals(editor.getString(R.string.bad_param_fromHourMin), ShadowToast.getTextOfLatestToast());
        pickTime(editor, R.id.timeRangeFrom, 9, 5);
        editor.onInsertTimeRange(null);
        assertEquals(editor.getString(R.string.bad_param_toHourMin), ShadowToast.getTextOfLatestToast());
        pickTime(editor, R.id.timeRangeTo, 18, 30);
        editor.onInsertTimeRange(null);
        assertEquals(2, list.getAdapter().getCount());

        // the weekend range is deleted through its row's button and the confirm dialog
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.btnDeleteTimeRange).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        // editing takes the range back into the form, and adding puts it back
        ((CheckBox) editor.findViewById(R.id.cbWeekday1)).setChecked(false);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btnEditTimeRange).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(((CheckBox) editor.findViewById(R.id.cbWeekday1)).isChecked());
        assertEquals("9:5", ((TextView) editor.findViewById(R.id.timeRangeFrom)).getText().toString());
        editor.onInsertTimeRange(null);
        assertEquals(1, list.getAdapter().getCount());

        editor.onSaveRuleTimeRange(null);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("[{\"weekDays\":[1,3],\"timeFromHour\":9,\"timeFromMin\":5,\"timeToHour\":18,\"timeToMin\":30}]",
                shadowOf(editor).getResultIntent().getStringExtra("timeRangeListJsonString"));
    }
}
