/*
 * Shows loaded numbers as rows with a check box and reports which ones the user ticked. Strings
 * from NetPushForwarder.loadNumbers become NetNumber items that all start unchecked. The check
 * state is kept on those items, not on the views, so getView rebinds recycled rows from them and
 * getCheckedNumbers reads the selection back. When multiSelect is true, a click clears every item
 * before it saves the clicked box's state.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.NetNumber;
import com.syvotec.wozhuan3.common.util.CollectionUtil;
import com.syvotec.wozhuan3.util.NetPushForwarder;

import java.util.ArrayList;
import java.util.List;

public class NetNumberAdapter extends BaseAdapter {

    Activity activity;

    private int rowLayoutId;
    private LayoutInflater inflater;

    /**
     * Null, not empty, when nothing is loaded; every reader checks for null first, and getCount
     * turns it into zero rows.
     */
    private List<NetNumber> numbers;
    // when set, checking a number first unchecks all others
    private boolean multiSelect;

    public NetNumberAdapter(Activity activity) {
        this.rowLayoutId = R.layout.activity_choose_net_numbers_row;
        this.activity = activity;
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        reloadNumbers(this.activity.getBaseContext());

        if (this.numbers != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Example: ["a", "b"] gives two unchecked items in the same order, while an input that
     * CollectionUtil.isEmpty reports as empty gives null.
     */
    private List<NetNumber> toNetNumbers(List<String> numbers) {
        if (CollectionUtil.isEmpty(numbers)) {
            return null;
        } else {
            List<NetNumber> netNumbers = new ArrayList<>();
            for (String number : numbers) {
                netNumbers.add(new NetNumber(number, false));
            }
            return netNumbers;
        }
    }

    /**
     * Returns null when nothing is loaded and an empty list when items exist but none is checked,
     * so callers must tell the two apart.
     */
    public ArrayList<String> getCheckedNumbers() {
        if (this.numbers == null) {
            return null;
        }
        ArrayList<String> checkedNumbers = new ArrayList<>();
        for (NetNumber number : this.numbers) {
            if (number.isChecked()) {
                checkedNumbers.add(String.valueOf(number.getNumber()));
            }
        }
        return checkedNumbers;
    }

    public void reloadNumbers(Context context) {
        // The whole list is replaced, so any check marks made before are dropped.
        this.numbers = toNetNumbers(NetPushForwarder.loadNumbers(context));
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void uncheckAll() {
        if (this.numbers == null) {
            return;
        }
        for (NetNumber number : this.numbers) {
            if (number.isChecked()) {
                number.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.numbers == null) {
            return 0;
        }
        return this.numbers.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.numbers == null) {
            return null;
        }
        return this.numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 优化性能
        View row = convertView;

        if (row == null) {
            row = this.inflater.inflate(this.rowLayoutId, null);
        }
        NetNumber number = (NetNumber)getItem(position);

        TextView tvNumber = row.findViewById(R.id.rowNetNumberView);

        CheckBox checkBox = row.findViewById(R.id.cbNetNumber01);

        RowHolder rowHolder = new RowHolder(tvNumber, checkBox);

        row.setTag(rowHolder);

        // Reads the item from the box's tag, not from the captured number, so a recycled row
        // updates the item it now shows. Since uncheckAll also clears that item, the setChecked
        // after it restores just the clicked one.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiSelect) {
                    uncheckAll();
                }
                CheckBox cb = (CheckBox) v;
                NetNumber number = (NetNumber) cb.getTag();
                number.setChecked(cb.isChecked());
            }
        });

        // The box is reset from the model because a recycled row still shows the previous item's
        // check.
        checkBox.setTag(number);
        checkBox.setChecked(number.isChecked());

        tvNumber.setText(number.getNumber());

        return row;
    }
}
