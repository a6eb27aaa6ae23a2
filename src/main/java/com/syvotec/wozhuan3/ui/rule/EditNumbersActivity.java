/*
 * Edits a list of numbers for a rule and returns it to the caller. The caller passes as extras the
 * starting list, whether to check numbers as global phone numbers, whether wildcards are
 * supported, and the contact picker request code; onCreate attaches the adapter and then reads
 * them. Numbers can be typed, picked from contacts, edited through a dialog or deleted after
 * confirmation, all through NumberAdapter's list. Save returns that list under "numbers" with
 * RESULT_OK. Spaces are held as "__" in the list and turned back into spaces only in the edit
 * dialog's message.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNumbersActivity extends BaseSubActivity {
    /**
     * Character class of digits, '*', '-' and '|', used by replaceNumber when the global-number
     * check is off. For example, "138-0000" matches and "+86138" does not.
     */
    private static final Pattern numberPattern = Pattern.compile("[\\d|\\*|-]+");

    RelativeLayout rlLastUsers;
    RelativeLayout rlTopUsers;

    ListView lvRuleNumbers;
    NumberAdapter numberAdapter;

    EditText etInputNewNumber;
    TextView btnInsertNewNumber;
    TextView btnChooseContacts;
    TextView tvSaveRuleNumbers;
    TextView tvNumberFormatDesc;
    TextView tvAutoEmptyRuleNumbers;
    /**
     * Both flags are set from string extras in loadIntentData; each stays false when its extra is
     * absent or blank.
     */
    private boolean checkNumberFormat = false;
    private boolean supportWildcard;

    /**
     * Taken from the "requestCode" extra with a default of 3, but only when the intent has extras;
     * otherwise it stays 0.
     */
    private int chooseContactsRequestCode;


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    /**
     * The number is removed only when the dialog reports choice 0; other results leave the list
     * unchanged.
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
     * The dialog message shows the number with spaces restored, but the stored form snumber is
     * passed to replaceNumber so the old entry can be found. Input that is empty after trimming
     * changes nothing.
     */
    private void editNumber(final String snumber) {
        String number = restoreSpaces(snumber);

        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.title_editNumber)
                .setMessage(getString(R.string.desc_editNumber) + ":" + number)
                .setView(et)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newNumber = et.getText().toString().trim();
                        if (newNumber.length() > 0) {
                            numberAdapter.replaceNumber(snumber, newNumber);
                            Toast.makeText(getBaseContext(), R.string.editOk, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Reverses the adapter's encoding: "138__0000" becomes "138 0000"; null passes through.
     */
    private String restoreSpaces(String snumber) {
        if (snumber == null) {
            return snumber;
        }
        if (snumber.indexOf("__") != -1) {
            return snumber.replace("__", " ");
        }
        return snumber;
    }

    private void setupViews() {
        loadIntentData();
        setClickListeners();
    }

    private void loadIntentData() {
        // All of the loading is skipped when the intent has no extras, leaving an empty list, both
        // flags false and request code 0.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            ArrayList<String> numberList = getIntent().getExtras().getStringArrayList("numberList");
            if (numberList != null) {
                numberAdapter.setNumbers(numberList);
            }
            try {
                // The flags arrive as strings, so any value other than "true" (in any case) parses
                // to false.
                String sCheckNumberFormat = getIntent().getStringExtra("checkNumberFormat");
                if (StringUtil.isNotBlank(sCheckNumberFormat)) {
                    checkNumberFormat = Boolean.parseBoolean(sCheckNumberFormat);
                }
                String sSupportWildcard = getIntent().getStringExtra("supportWildcard");
                if (StringUtil.isNotBlank(sSupportWildcard)) {
                    supportWildcard = Boolean.parseBoolean(sSupportWildcard);
                }

                // The format hint is shown only when wildcards are supported.
                if (supportWildcard) {
                    tvNumberFormatDesc.setVisibility(View.VISIBLE);
                } else {
                    tvNumberFormatDesc.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // ignore
            }

            chooseContactsRequestCode = getIntent().getIntExtra("requestCode", 3);
        }
    }

    private void setClickListeners() {
        btnInsertNewNumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = etInputNewNumber.getText().toString();
                // Typed numbers get no format check here; only blank input is refused. The field
                // is cleared after the number is added.
                if (item == null || item.trim().length() == 0) {
                    Toast.makeText(getBaseContext(), R.string.no_number_to_insert, Toast.LENGTH_LONG).show();
                } else {
                    String snumber = item.trim();
                    numberAdapter.addNumber(snumber);
                    etInputNewNumber.setText("");
                }
            }
        });

        btnChooseContacts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), ChooseContactsActivity.class);
                startActivityForResult(i, chooseContactsRequestCode);
            }
        });

        tvSaveRuleNumbers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the adapter's own list, with spaces still encoded as "__".
                intent.putStringArrayListExtra("numbers", numberAdapter.getNumbers());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private class NumberAdapter extends BaseAdapter {
        private List<String> numbers = new ArrayList<String>();

        private String encodeSpaces(String snumber) {
            if (snumber == null) {
                return snumber;
            }
            if (snumber.indexOf(" ") != -1) {
                return snumber.replace(" ", "__");
            }
            return snumber;
        }

        public ArrayList<String> getNumbers() {
            return (ArrayList<String>) numbers;
        }

        /**
         * No format check here; duplicates are skipped and new numbers go on top.
         */
        public void addNumber(final String snumber) {
            String number = encodeSpaces(snumber);
            if (numbers.indexOf(number) == -1) {
                numbers.add(0, number);
            }
            notifyDataSetChanged();
        }

        /**
         * The new number is checked before any space encoding, as a global phone number when
         * checkNumberFormat is set and against numberPattern otherwise. On failure the old entry
         * stays. If dst is already in the list, orig is removed and the existing dst keeps its
         * place.
         */
        public void replaceNumber(final String orig, final String dst) {
            if (checkNumberFormat) {
                if (!PhoneNumberUtils.isGlobalPhoneNumber((dst))) {
                    Toast.makeText(EditNumbersActivity.this, R.string.bad_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Matcher matcher = numberPattern.matcher(dst);
                if (!matcher.matches()) {
                    Toast.makeText(EditNumbersActivity.this, R.string.bad_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            numbers.remove(orig);
            addNumber(dst);
        }

        /**
         * Each item is inserted at the front in turn, so ["a","b"] ends up as b, a above the
         * existing entries. Null or empty input does nothing.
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

        public void removeNumber(String number) {
            numbers.remove(number);
            notifyDataSetChanged();
        }

        /**
         * There is no reversal here, so the given order comes out flipped: ["a","b","c"] is shown
         * as c, b, a.
         */
        public void setNumbers(List<String> numbers) {
            if (numbers != null && numbers.size() > 0) {
                addNumbers(numbers);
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
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and the contact name is looked up for each row
            // shown.
            convertView = inflater.inflate(R.layout.rule_number_list_item, null);
            final String number = (String) getItem(position);
            if (number != null) {
                TextView tvNumber = convertView.findViewById(R.id.tvNumber);
                TextView tvNumberName = convertView.findViewById(R.id.tvNumberName);
                TextView btnDelete = convertView.findViewById(R.id.btnDeleteNumber);
                TextView btnEdit = convertView.findViewById(R.id.btnEditNumber);

                if (tvNumber != null) {
                    tvNumber.setText(number);
                    String name = ContactUtil.getContactName(EditNumbersActivity.this, number);
                    if (name != null) {
                        tvNumberName.setText(name);
                        tvNumberName.setVisibility(View.VISIBLE);
                    } else {
                        tvNumberName.setVisibility(View.GONE);
                    }
                }

                if (btnDelete != null) {
                    btnDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDeleteNumber(number);
                        }
                    });
                }
                // Edit passes the stored, encoded string, so replaceNumber can remove that exact
                // entry.
                if (btnEdit != null) {
                    btnEdit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editNumber(number);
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_rule_numbers);
        // Binding fills the view fields before the adapter is attached; setupViews then loads the
        // intent data into that adapter, so it has to be created first.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_edit_rule_numbers));

        numberAdapter = new NumberAdapter();
        lvRuleNumbers.setAdapter(numberAdapter);
        lvRuleNumbers.setEmptyView(tvAutoEmptyRuleNumbers);

        setupViews();
    }

}
