/*
 * Edits a list of weekly time ranges. The list arrives as JSON in the "timeRangeListJsonString"
 * extra, is shown through the inner TimeRangeAdapter, and goes back as JSON under the same extra
 * on save. New ranges are built from seven weekday checkboxes and two hour:minute text fields.
 * Those fields are filled by EditFwdTimeRangeChooseActivity through startActivityForResult with
 * REQUEST_FROM or REQUEST_TO. Editing a row takes it out of the list and copies it into the form,
 * so the user changes it and inserts it again.
 */
package com.brirodor.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.util.ConfirmDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间范围编辑组件(列表/删除/编辑)
 */
public class EditTimeRangeActivity extends BaseSubActivity {
    /**
     * Request codes for the time picker; onActivityResult tells the two text fields apart by them.
     */
    public static int REQUEST_FROM = 3;
    public static int REQUEST_TO = 4;

    /**
     * The TypeToken keeps the generic element type, so Gson builds an ArrayList of TimeRange
     * objects rather than a list of plain maps.
     */
    private static final Type TIME_RANGE_LIST_TYPE = new TypeToken<ArrayList<TimeRange>>() {}.getType();
    private static Gson gson = new Gson();
    CheckBox day1CheckBox, day2CheckBox, day3CheckBox, day4CheckBox, day5CheckBox, day6CheckBox, day7CheckBox;
    TextView fromTimeView, toTimeView;
    private TimeRangeAdapter timeRangeAdapter;
    private ListView lv;
    private TextView tvEmptyTips;

    /**
     * Null input gives null, which loadFromIntent treats as nothing to load.
     */
    public static List<TimeRange> parseTimeRanges(String timeRangesJsonString) {
        if (timeRangesJsonString == null) {
            return null;
        }
        return gson.fromJson(timeRangesJsonString, TIME_RANGE_LIST_TYPE);
    }

    private String serializeTimeRanges(List<TimeRange> list) {
        if (list == null) {
            return null;
        }
        return gson.toJson(list, TIME_RANGE_LIST_TYPE);
    }

    /**
     * Only the field matching requestCode is sent, so the picker opens at that field's current time.
     */
    private void openTimePicker(int requestCode) {
        Intent i = new Intent(this, EditFwdTimeRangeChooseActivity.class);
        if (requestCode == REQUEST_FROM) {
            i.putExtra("from", fromTimeView.getText().toString());
        }
        if (requestCode == REQUEST_TO) {
            i.putExtra("to", toTimeView.getText().toString());
        }
        startActivityForResult(i, requestCode);
    }

    private void confirmDelete(TimeRange range) {
        // The range is removed only when the dialog reports 0; any other result leaves the list as
        // it was.
        ConfirmDialog.show(EditTimeRangeActivity.this, null, getString(R.string.confirm_delete_time_range), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    timeRangeAdapter.removeRange(range);
                    Toast.makeText(getBaseContext(), R.string.deleteOk, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void confirmEdit(TimeRange range) {
        ConfirmDialog.show(EditTimeRangeActivity.this, null, getString(R.string.confirm_edit_time_range), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    // The range is removed before the form is filled, so inserting it again leaves
                    // no old copy. If the user never inserts it, it stays out of the saved list.
                    timeRangeAdapter.removeRange(range);
                    fillForm(range); // fill up form
                    fromTimeView.requestFocus(); // focus to from time
                    Toast.makeText(EditTimeRangeActivity.this, R.string.start_edit_timerange, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void fillForm(TimeRange range) {
        // Weekday boxes are only ever set to checked here, never cleared, so boxes already checked
        // in the form stay checked.
        checkWeekDays(range);
        setTimeTexts(range);
    }

    private void setTimeTexts(TimeRange range) {
        // Minutes are written without padding: hour 9 and minute 5 give "9:5". The picker and
        // onInsertTimeRange both read that form.
        fromTimeView.setText(range.getTimeFromHour() + ":" + range.getTimeFromMin());
        toTimeView.setText(range.getTimeToHour() + ":" + range.getTimeToMin());
    }

    private void checkWeekDays(TimeRange range) {
        if (range == null) {
            return;
        }
        List<Integer> wds = range.getWeekDays();
        if (wds != null) {
            CheckBox cb;
            for (int wd : wds) {
                switch (wd) {
                    case 1: cb = day1CheckBox; break;
                    case 2: cb = day2CheckBox; break;
                    case 3: cb = day3CheckBox; break;
                    case 4: cb = day4CheckBox; break;
                    case 5: cb = day5CheckBox; break;
                    case 6: cb = day6CheckBox; break;
                    case 7: cb = day7CheckBox; break;
                    // Numbers outside 1 to 7 match no checkbox and are skipped.
                    default: cb = null; break;
                }
                if (cb != null) {
                    cb.setChecked(true);
                }
            }
        }
    }

    /**
     * Returns a new list, never null, with the checked days in ascending order from 1 to 7. With
     * no box checked it is empty.
     */
    private List<Integer> selectedWeekDays() {
        List<Integer> weekDays = new ArrayList<Integer>();
        if (day1CheckBox.isChecked()) {
            weekDays.add(1);
        }
        if (day2CheckBox.isChecked()) {
            weekDays.add(2);
        }
        if (day3CheckBox.isChecked()) {
            weekDays.add(3);
        }
        if (day4CheckBox.isChecked()) {
            weekDays.add(4);
        }
        if (day5CheckBox.isChecked()) {
            weekDays.add(5);
        }
        if (day6CheckBox.isChecked()) {
            weekDays.add(6);
        }
        if (day7CheckBox.isChecked()) {
            weekDays.add(7);
        }

        return weekDays;
    }

    private void initData() {
        loadFromIntent();
        afterLoad();
    }

    private void loadFromIntent() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Only a non-empty extras bundle is read. A missing JSON extra parses to null and
            // leaves the adapter empty.
            if (getIntent().getExtras().size() > 0) {
                List<TimeRange> timeRangeList = parseTimeRanges(getIntent().getStringExtra("timeRangeListJsonString"));
                if (timeRangeList != null) {
                    timeRangeAdapter.setRanges(timeRangeList);
                }
            }
        }
    }

    private void afterLoad() {}

    @Override
    protected int getToolbarId()
    {
        return R.id.toolbar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data, as when the picker finishes without setting a result, both fields keep
        // their text.
        if (data == null) {
            return;
        }
        // The picker returns an unpadded hour and a two-digit minute, so "9" and "05" become
        // "9:05".
        String choosedTime = data.getStringExtra("hour") + ":" + data.getStringExtra("minute");
        // Any request code other than REQUEST_FROM writes into the "to" field.
        if (requestCode == REQUEST_FROM) {
            fromTimeView.setText(choosedTime);
        } else {
            toTimeView.setText(choosedTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_rule_time_ranges);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_edit_rule_time_ranges));
        lv = findViewById(R.id.lvRuleTimeRanges);
        tvEmptyTips = findViewById(R.id.tvAutoEmptyRuleTimeRanges);

        day1CheckBox = findViewById(R.id.cbWeekday1);
        day2CheckBox = findViewById(R.id.cbWeekday2);
        day3CheckBox = findViewById(R.id.cbWeekday3);
        day4CheckBox = findViewById(R.id.cbWeekday4);
        day5CheckBox = findViewById(R.id.cbWeekday5);
        day6CheckBox = findViewById(R.id.cbWeekday6);
        day7CheckBox = findViewById(R.id.cbWeekday7);
        fromTimeView = findViewById(R.id.timeRangeFrom);
        toTimeView = findViewById(R.id.timeRangeTo);

        // The adapter is attached before initData, so ranges loaded from the intent show at once.
        // The empty view appears while the list has no rows.
        timeRangeAdapter = new TimeRangeAdapter();
        lv.setAdapter(timeRangeAdapter);
        lv.setEmptyView(tvEmptyTips);

        initData();
    }

    public void onInsertTimeRange(View v) {
        TimeRange range = new TimeRange();
        List<Integer> weekDays = selectedWeekDays();
        String from = fromTimeView.getText().toString();
        String to = toTimeView.getText().toString();
        // Checks run in the order weekdays, from, to. The first failure shows its toast and
        // nothing is added.
        if (weekDays == null || weekDays.size() == 0) {
            Toast.makeText(this, R.string.bad_param_weekdays, Toast.LENGTH_SHORT).show();
            return;
        }
        range.setWeekDays(weekDays);
        if (from == null || from.length() == 0) {
            Toast.makeText(this, R.string.bad_param_fromHourMin, Toast.LENGTH_SHORT).show();
            return;
        }
        if (to == null || to.length() == 0) {
            Toast.makeText(this, R.string.bad_param_toHourMin, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both texts are expected as hour:minute, as onActivityResult and setTimeTexts write them.
        // For example, "9:05" gives hour "9" and minute "05", which is trimmed to "5" below.
        String fromHour = from.split(":")[0];
        String fromMin = from.split(":")[1];
        String toHour = to.split(":")[0];
        String toMin = to.split(":")[1];
        if (fromMin.startsWith("0") && fromMin.length() > 1) {
            fromMin = fromMin.substring(1);
        }
        if (toMin.startsWith("0")  && toMin.length() > 1) {
            toMin = toMin.substring(1);
        }
        range.setTimeFromHour(Integer.parseInt(fromHour));
        range.setTimeFromMin(Integer.parseInt(fromMin));
        range.setTimeToHour(Integer.parseInt(toHour));
        range.setTimeToMin(Integer.parseInt(toMin));

        // The new range goes to the top of the list unless an equal range is already there.
        timeRangeAdapter.addRange(range);
    }

    public void onSaveRuleTimeRange(View v) {
        final List<TimeRange> list = timeRangeAdapter.getRanges();
        if (list != null) {
            // save & exit
            if (list.size() == 0) {
                // An empty list asks for confirmation first. A result of 0 keeps the user on this
                // screen; any other result saves the empty list and closes.
                ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_forget_insert_timerange, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            return;
                        }
                        Intent i = new Intent();
                        i.putExtra("timeRangeListJsonString", serializeTimeRanges(list));
                        setResult(RESULT_OK, i);
                        finish();
                    }
                });
            } else {
                // A non-empty list is saved and the screen closes without asking.
                Intent i = new Intent();
                i.putExtra("timeRangeListJsonString", serializeTimeRanges(list));
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    public void onSelectAllWeekDays(View v) {
        day1CheckBox.setChecked(true);
        day2CheckBox.setChecked(true);
        day3CheckBox.setChecked(true);
        day4CheckBox.setChecked(true);
        day5CheckBox.setChecked(true);
        day6CheckBox.setChecked(true);
        day7CheckBox.setChecked(true);
    }

    public void onSetTimeRangeFrom(View v) {
        openTimePicker(REQUEST_FROM);
    }

    public void onSetTimeRangeTo(View v) {
        openTimePicker(REQUEST_TO);
    }

    /**
     * Holds the ranges in memory, newest first. Each range gets a row with delete and edit buttons
     * that open the confirmation dialogs.
     */
    private class TimeRangeAdapter extends BaseAdapter {

        private List<TimeRange> ranges = new ArrayList<TimeRange>();

        /**
         * Returns the live list itself, not a copy, and that list is what gets serialized on save.
         */
        public ArrayList<TimeRange> getRanges() {
            return (ArrayList<TimeRange>) ranges;
        }

        public void addRange(TimeRange tr) {
            // Duplicates are found by indexOf, which relies on TimeRange's equals.
            if (ranges.indexOf(tr) == -1) {
                ranges.add(0, tr); // 添加到第一条
            }
            notifyDataSetChanged();
        }

        public void addRanges(List<TimeRange> list) {
            if (list != null && list.size() > 0) {
                // Each item goes to index 0 in turn, so [A, B, C] ends up as C, B, A ahead of the
                // rows already present.
                for (TimeRange tr : list) {
                    if (ranges.indexOf(tr) == -1) {
                        ranges.add(0, tr); // 添加到第一条
                    }
                }

                notifyDataSetChanged();
            }
        }

        public void removeRange(TimeRange tr) {
            ranges.remove(tr);
            notifyDataSetChanged();
        }

        /**
         * Adds to the current rows rather than replacing them. A null or empty list changes
         * nothing.
         */
        public void setRanges(List<TimeRange> list) {
            if (list != null && list.size() > 0) {
                addRanges(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return ranges == null ? 0 : ranges.size();
        }

        @Override
        public Object getItem(int position) {
            return ranges == null ? null : ranges.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused. Each row's
            // listeners are bound to the range at that position.
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.time_range_list_item, null);
            final TimeRange range = (TimeRange) getItem(position);

            if (range != null) {
                TextView tvTimeRange = rowView.findViewById(R.id.tvTimeRange);
                TextView btnDeleteTimeRange =  rowView.findViewById(R.id.btnDeleteTimeRange);
                TextView btnEditTimeRange =  rowView.findViewById(R.id.btnEditTimeRange);
                if (tvTimeRange != null) {
                    // The row text comes from TimeRange.toString with the base context.
                    tvTimeRange.setText(TimeRange.toString(getBaseContext(), range));
                }

                if (btnDeleteTimeRange != null) {
                    btnDeleteTimeRange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDelete(range);
                        }
                    });
                }

                if (btnEditTimeRange != null) {
                    btnEditTimeRange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmEdit(range);
                        }
                    });
                }
            }

            return rowView;
        }
    }
}
