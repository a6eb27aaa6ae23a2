/*
 * Edits the list of numbers used as net forwarding targets, kept as a JSON string array in
 * KeyValueStore under DB_NET_NUMBERS. onCreate builds the NumberAdapter, wires the buttons, then
 * loads the stored list into it. The typed-number button, the contact picker result and the
 * per-row delete dialog all change the adapter's list, which is the only working copy of the data.
 * Saving writes that list back only when its size is within the send quota from LicenseManager;
 * otherwise it shows a notice or an upgrade dialog and keeps the activity open. Numbers are held
 * with spaces replaced by double underscores.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.ui.ShowImageActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.ContactUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.GsonJsonCodec;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.ProUpgradeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class EditFwdByNetTargetsActivity extends BaseSubActivity {
    ListView netNumberList;

    NumberAdapter numberAdapter;

    EditText inputNumber;
    TextView btnInsertNumber;
    TextView btnChooseContacts;
    TextView btnSave;
    TextView btnDownloadClient;

    /**
     * Not assigned in this class, so the contact picker is started with request code 0;
     * onActivityResult does not look at the code.
     */
    private int chooseContactsRequestCode;
    private static final Pattern numberPattern = Pattern.compile("[\\d|\\*|-]+");
    private Gson gson = new Gson();

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    /**
     * The number is removed only when the dialog reports choice 0; any other result leaves the
     * list unchanged.
     */
    private void confirmDeleteNumber(final String number) {
        ConfirmDialog.show(this, null, getString(R.string.confirm_delete_number) + ":" + number, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    numberAdapter.removeNumber(number);
                    Toast.makeText(getBaseContext(), R.string.deleteOk, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 当ping number时使用
     * 暂时未实现
     */
    private void handleNumber(String number) {
    }

    private void initViews() {
        setClickListeners();
    }

    private void setClickListeners() {
        btnInsertNumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = inputNumber.getText().toString();
                // Blank or whitespace-only input is refused with a toast; otherwise the trimmed
                // text goes to addNumber, which may still reject it as not a phone number. The
                // input field is cleared after addNumber returns, even when the number was
                // rejected.
                if (item == null || item.trim().length() == 0) {
                    Toast.makeText(getBaseContext(), R.string.no_number_to_insert, Toast.LENGTH_LONG).show();
                } else {
                    String snumber = item.trim();
                    numberAdapter.addNumber(snumber);
                    inputNumber.setText("");
                }
            }
        });

        btnChooseContacts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), ChooseContactsActivity.class);
                // Picked contacts come back through onActivityResult as the "selected" string
                // list.
                startActivityForResult(i, chooseContactsRequestCode);
            }
        });

        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Over quota, users in the English Pro family or the enterprise channel only get a
                // toast and all others get the upgrade dialog; in both cases nothing is saved and
                // the activity stays open.
                if (isOverLimit()) {
                    if (AppHelper.isProEnFamily(EditFwdByNetTargetsActivity.this) || AppHelper.isEnterpriseChannel(EditFwdByNetTargetsActivity.this)) {
                        Toast.makeText(EditFwdByNetTargetsActivity.this, R.string.not_vip_yet, Toast.LENGTH_LONG).show();
                    } else {
                        ProUpgradeHelper.showUpgradeDialog(EditFwdByNetTargetsActivity.this);
                    }
                    return;
                }
                // Within quota the list is written as it stands, then a toast is shown and the
                // screen closes.
                saveNumbers();
                Toast.makeText(EditFwdByNetTargetsActivity.this, R.string.save_ok, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        btnDownloadClient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs right after the image screen is started, so going back from it does
                // not return here, and edits not yet saved are dropped.
                downloadClient(v);
                finish();
            }
        });
    }

    /**
     * Over the limit only when the count exceeds the quota. With a quota of 5, six numbers are
     * over and five are not. A null list counts as within the limit.
     */
    private boolean isOverLimit() {
        if (numberAdapter.getNumbers() != null) {
            return numberAdapter.getNumbers().size() > LicenseManager.getSendQuota(this);
        }
        return false;
    }

    /**
     * Opens ShowImageActivity with the QR code image name, using the "_en" variant for the English
     * Pro family, plus a description string, and plays the slide-in transition.
     */
    public void downloadClient(View view) {
        Intent i = new Intent(this, ShowImageActivity.class);
        String imageName = "wrdownload_qrcode";
        if (AppHelper.isProEnFamily(this)) {
            imageName = "wrdownload_qrcode_en";
        }

        i.putExtra("imageName", imageName);
        i.putExtra("imageDesc", getString(R.string.wr_qrcode_desc));
        startActivity(i);
        overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }


    /**
     * Holds the editable list. New entries go in at index 0 and duplicates are skipped, so the
     * list shows the newest first and holds each encoded number once.
     */
    private class NumberAdapter extends BaseAdapter {
        private List<String> numbers = new ArrayList<String>();

        /**
         * Spaces become "__", so "138 0000" is kept as "138__0000"; null passes through unchanged.
         */
        private String encodeSpaces(String snumber) {
            if (snumber == null) {
                return snumber;
            }
            if (snumber.indexOf(" ") != -1) {
                return snumber.replace(" ", "__");
            }
            return snumber;
        }

        /**
         * Returns the adapter's own list rather than a copy, so callers see later changes and
         * their changes show in the adapter.
         */
        public ArrayList<String> getNumbers() {
            return (ArrayList<String>) numbers;
        }

        public void addNumber(final String snumber) {
            String number = encodeSpaces(snumber);
            // The phone-number check runs on the encoded form, after spaces have been turned into
            // underscores.
            if (!PhoneNumberUtils.isGlobalPhoneNumber(number)) {
                Toast.makeText(EditFwdByNetTargetsActivity.this, R.string.bad_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }
            // A duplicate is silently skipped; notifyDataSetChanged still runs either way.
            if (numbers.indexOf(number) == -1) {
                numbers.add(0, number);
            }
            notifyDataSetChanged();
        }

        /**
         * Unlike addNumber, these entries are not checked as phone numbers. Each item goes to the
         * front in turn, so ["a","b"] ends up as b, a above the existing entries. Null or empty
         * input does nothing.
         */
        public void addNumbers(List<String> list) {
            if (list != null && list.size() > 0) {
                for (String item : list) {
                    String number = encodeSpaces(item);
                    if (numbers.indexOf(number) == -1) {
                        numbers.add(0, number);
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the first equal entry; a number that is absent leaves the list as it was.
         */
        public void removeNumber(String number) {
            numbers.remove(number);
            notifyDataSetChanged();
        }

        /**
         * Merges into the current list rather than replacing it, keeping the given order on top.
         */
        public void setNumbers(List<String> numbers) {
            if (numbers != null && numbers.size() > 0) {
                // addNumbers puts each on top, so the last goes in first.
                List<String> reversed = new ArrayList<>(numbers);
                Collections.reverse(reversed);
                addNumbers(reversed);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return numbers == null ? 0 : numbers.size();
        }

        @Override
        public Object getItem(int position) {
            return numbers == null ? null : numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView, and the contact
            // name is looked up for each row shown.
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.net_number_list_item, null);
            final String number = (String) getItem(position);
            if (number != null) {
                TextView tvNumber = convertView.findViewById(R.id.tvNetNumber);
                TextView tvNumberName = convertView.findViewById(R.id.tvNetNumberName);
                TextView btnDelete = convertView.findViewById(R.id.btnDeleteNetNumber);
                TextView btnPingNumber = convertView.findViewById(R.id.btnPingNetNumber);
                TextView tvNumberStatus = convertView.findViewById(R.id.tvNetNumberStatus);

                if (tvNumber != null) {
                    tvNumber.setText(number);
                    // The name line is shown only when a contact matches the number and is hidden
                    // otherwise.
                    String name = ContactUtil.getContactName(EditFwdByNetTargetsActivity.this, number);
                    if (name != null) {
                        tvNumberName.setText(name);
                        tvNumberName.setVisibility(View.VISIBLE);
                    } else {
                        tvNumberName.setVisibility(View.GONE);
                    }
                }

                if (btnDelete != null) {
                    // Each row's listener captures that row's stored string, so the confirm dialog
                    // and removal use exactly the entry in the list.
                    btnDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDeleteNumber(number);
                        }
                    });
                }

                if (btnPingNumber != null) {
                    btnPingNumber.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleNumber(number);
                        }
                    });
                }


            }
            return convertView;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful picker result is merged into the list regardless of request code; on
        // cancel nothing is added.
        if (resultCode == RESULT_OK) {
            ArrayList<String> selected = data.getStringArrayListExtra("selected");
            numberAdapter.addNumbers(selected);
        }
    }

    /**
     * A missing or blank stored value leaves the list empty; a decoded list is merged through
     * setNumbers so its stored order is kept.
     */
    private void loadNumbers() {
        KeyValueStore prefs = KeyValueStore.getInstance(this);
        String value = prefs.getValue("DB_NET_NUMBERS");
        if (StringUtil.hasText(value)) {
            List<String> numbers = GsonJsonCodec.fromJsonStrings(value);
            if (numbers != null) {
                numberAdapter.setNumbers(numbers);
            }
        }
    }

    /**
     * Overwrites the whole stored value with the current list as a JSON string array, in display
     * order.
     */
    private void saveNumbers() {
        ArrayList<String> numbers = numberAdapter.getNumbers();
        if (numbers != null) {
            String value = GsonJsonCodec.toJsonStrings(numbers);
            KeyValueStore prefs = KeyValueStore.getInstance(this);
            prefs.putValue("DB_NET_NUMBERS", value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and the views below are looked up from it; the
        // adapter has to exist before loadNumbers fills it.
        setContentView(R.layout.activity_edit_net_target_numbers);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_edit_net_numbers));

        netNumberList = findViewById(R.id.lvNetNumbers);
        TextView tvAutoEmptyNetNumbers = findViewById(R.id.tvAutoEmptyNetNumbers);
        inputNumber = findViewById(R.id.etInputNewNetNumber);
        btnInsertNumber = findViewById(R.id.btnInsertNewNetNumber);
        btnChooseContacts = findViewById(R.id.btnChooseNetContacts);
        btnSave = findViewById(R.id.tvSaveNetNumbers);
        btnDownloadClient = findViewById(R.id.tvDownloadClient);
        TextView tvNetTargetDesc = findViewById(R.id.tvNetTargetDesc);

        numberAdapter = new NumberAdapter();
        netNumberList.setAdapter(numberAdapter);
        // The empty-state text is shown in place of the list while it has no entries.
        netNumberList.setEmptyView(tvAutoEmptyNetNumbers);

        // Listeners are set first, then the stored numbers are loaded into the adapter already
        // attached to the list.
        initViews();
        loadNumbers();
    }

}
