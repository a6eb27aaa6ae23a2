/*
 * Shows a 24-hour time picker and returns the chosen time as "hour" and "minute" string extras.
 * The picker can start from a "from" or "to" extra in hour:minute form. The screen slides in from
 * below when created and slides out upward on pause.
 */
package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.brirodor.wozhuans.R;
import com.brirodor.base.BaseSubActivity;

public class EditFwdTimeRangeChooseActivity extends BaseSubActivity {

    TimePicker timePicker;

    String selectedHour;
    String selectedMinute;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_fwdtimerange_choose);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

        timePicker = findViewById(R.id.tp);
        timePicker.setIs24HourView(true);
        // Keeps the latest choice as unpadded decimal strings. Saving reads the picker directly
        // instead.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                selectedHour = "" + hourOfDay;
                selectedMinute = "" + minute;
            }
        });

        Intent i = getIntent();
        if (i != null && i.getExtras() != null) {
            String from = i.getStringExtra("from");
            String to = i.getStringExtra("to");
            // When both extras are present, "from" wins.
            String time = from != null ? from : to;
            if (time != null) {
                // Text without a colon leaves the picker at its default time.
                if (time.indexOf(":") != -1) {
                    timePicker.setCurrentHour(Integer.valueOf(time.substring(0, time.indexOf(":"))));
                    String min = time.substring(time.indexOf(":") + 1);
                    // One leading zero is dropped, so "12:07" sets hour 12 and minute 7, while a
                    // lone "0" is kept.
                    if (min.startsWith("0") && min.length() > 1) {
                        min = min.substring(1);
                    }
                    timePicker.setCurrentMinute(Integer.valueOf(min));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the slide-out animation when the screen leaves the foreground.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
    }

    public void onSaveUserTimePicker(View view) {
        Intent iret = new Intent();
        iret.putExtra("hour", "" + timePicker.getCurrentHour());
        int min = timePicker.getCurrentMinute();
        // Minutes below 10 get a leading zero while the hour stays unpadded, so 9:05 returns hour
        // "9" and minute "05".
        iret.putExtra("minute", "" + (min < 10 ? "0" + min : "" + min));
        setResult(Activity.RESULT_OK, iret);
        finish();
    }

}
