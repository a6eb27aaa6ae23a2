/*
 * Backs SMSListActivity's ListView with one row per ISMS, showing the contact or number, a
 * relative time and a body preview cut to 70 characters. Tapping a row opens
 * NewMessageDetailActivity, and a long press opens a one-entry context dialog whose delete is
 * confirmed, applied to the store and then to the list. In select mode each row shows a checkbox
 * whose state is kept in checkedStates by message id, so it survives row recycling and
 * toggleSelectAll. setActivity must be called before any click, since dialogs, toasts and
 * navigation all use the activity.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.ContactUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.dialog.AppDialog;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.TagedMessage;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsListAdapter extends BaseAdapter {
    /**
     * Static and reassigned by every constructor. contextMenuItems is built once, on the first
     * construction, and shared by all instances.
     */
    private static LayoutInflater inflater;
    private static List<String> contextMenuItems;
    Dialog contextDialog;
    private Context context;
    private List<ISMS> messages = null;

    private boolean selectMode = false;
    private boolean allSelected = false;
    private SMSListActivity activity;

    /**
     * Keyed by message id; a missing entry counts as unchecked.
     */
    private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();

    private ArrayAdapter<String> dialogAdapter;
    private ListView dialogList;

    public SmsListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Holds only the delete label, at index 0, which handleContextAction maps to
        // confirmDelete.
        checkedStates.clear();

        if (contextMenuItems == null) {
            contextMenuItems = new ArrayList<String>();

            contextMenuItems.add(context.getString(R.string.smslist_contextmenu_delete));
        }
    }

    /**
     * messages is the list given to setMessages, not a copy, so the caller's list shrinks as well.
     */
    private void removeMessage(ISMS isms) {
        if (messages != null) {
            messages.remove(isms);
            notifyDataSetChanged();
        }
    }

    private void initContextDialog() {
        // A new dialog is built on every long press. Its adapter starts empty and showContextMenu
        // fills it.
        contextDialog = new AppDialog(activity);
        contextDialog.setContentView(R.layout.smsflow_context_dialog);
        dialogList = contextDialog.findViewById(R.id.lvSMSFlowContextMenu);

        dialogAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                android.R.id.text1);
        dialogList.setAdapter(dialogAdapter);
        contextDialog.setCancelable(true);

        contextDialog.setTitle(R.string.smslist_contextmenu_header);
    }

    private void confirmDelete(ISMS isms) {
        ConfirmDialog.show(activity, null, activity.getString(R.string.confirm_delete_sms), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int index) {
                if (index != 0) {
                    return;
                }
                // TagedMessage entries are removed with removeSmsRecord and all other messages
                // with deleteSmsByUri, both by message id and each with its own toast. The row
                // leaves the list only after a confirmed delete.
                if (!(isms instanceof TagedMessage)) {
                    SmsForwarder.deleteSmsByUri(activity, isms.getMessageId());
                    Toast.makeText(activity, R.string.deleteSMSInOk, Toast.LENGTH_LONG).show();
                } else {
                    SmsForwarder.removeSmsRecord(activity, isms.getMessageId());
                    Toast.makeText(activity, R.string.deleteTaggedSMSOk, Toast.LENGTH_LONG).show();
                }
                removeMessage(isms);
            }
        });
    }

    private void openDetail(ISMS isms) {
        Intent intent = new Intent(context, NewMessageDetailActivity.class);
        intent.putExtra("smsIn", isms);
        // A failed launch is swallowed, so the tap does nothing.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void showContextMenu(final ISMS isms) {
        initContextDialog();

        dialogAdapter.clear();
        for (String item : contextMenuItems) {
            dialogAdapter.add(item);
        }

        // The listener is bound to this row's message. The dialog closes after the action has
        // started.
        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleContextAction(isms, position);
                contextDialog.dismiss();
            }
        });

        contextDialog.show();
    }

    public ISMS getMessageAt(int position) {
        if (messages == null) {
            return null;
        }
        // There is no range check; a position past the end throws from List.get.
        return messages.get(position);
    }

    /**
     * Sets every message to the opposite of allSelected, then flips allSelected. The first call
     * checks all rows and the next unchecks all, whatever was toggled by hand in between. For
     * example, after select-all and unticking one row, the next call unchecks every row.
     */
    public void toggleSelectAll() {
        if (messages == null) {
            return;
        }
        for (ISMS isms : messages) {
            checkedStates.put(isms.getMessageId(), !allSelected);
        }
        allSelected = !allSelected;
        notifyDataSetChanged();
    }

    public void handleContextAction(ISMS isms, int actionIndex) {
        if (isms == null) {
            return;
        }
        switch (actionIndex) {
            case 0: {
                confirmDelete(isms);
            }
            break;
            default:
                break;
        }
    }

    public void setMessages(List<ISMS> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setActivity(SMSListActivity activity) {
        this.activity = activity;
    }

    public void setSelectMode(boolean batchMode) {
        selectMode = batchMode;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        if (messages == null) {
            return 0;
        } else {
            return messages.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the message; callers use getMessageAt for the message.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView address;
        TextView time;
        TextView content;
        RelativeLayout container;

        View vi = convertView;

        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored as the view's tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.sms_list_item, null);
            holder = new ViewHolder();
            holder.address = vi.findViewById(R.id.tvSMSAddress);
            holder.time = vi.findViewById(R.id.tvSMSTime);
            holder.content = vi.findViewById(R.id.tvSMSContent);
            holder.container = vi.findViewById(R.id.rlSMSList);
            holder.checkBox = vi.findViewById(R.id.cbSMSListItem);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        address = holder.address;
        time = holder.time;
        content = holder.content;
        container = holder.container;

        final ISMS message = getMessageAt(position);
        if (message != null) {
            // Type 0 rows show the sender after TITLE_FROM and type 1 rows show the recipient
            // after TITLE_TO. The contact name is used unless it is null or blank, giving for
            // example "From Ann", or "From +123" when the number has no contact.
            if (message.getType() == 0) {
                String name = ContactUtil.getContactName(context, message.getFromAddress());
                address.setText(((name == null || name.trim().length() == 0) ? message.getFromAddress() : name));
                address.setText(parent.getContext().getString(R.string.TITLE_FROM) + " " + address.getText());
            }
            if (message.getType() == 1) {
                String name = ContactUtil.getContactName(context, message.getToAddress());
                address.setText(((name == null || name.trim().length() == 0) ? message.getToAddress() : name));
                address.setText(parent.getContext().getString(R.string.TITLE_TO) + " " + address.getText());
            }

            // An occurTime of 0 clears the text, so a recycled row does not keep an old time.
            if (message.getOccurTime() != 0) {
                time.setText(TimeUtils.formatTimeAgo(context, message.getOccurTime()));
            } else {
                time.setText("");
            }

            String body = message.getBody();
            // A 100-character body becomes its first 70 characters plus "...", 73 in all; bodies
            // of 70 characters or fewer stay whole.
            if (null != body && body.length() > 70) {
                body = body.substring(0, 70) + "...";
            }
            content.setText(body);

            if (container != null) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(message);
                    }
                });
                container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showContextMenu(message);
                        return true;
                    }
                });
            }


            if (selectMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The listener is replaced before setChecked. Otherwise a recycled row's old
                // listener would record the new check state under the previous message's id. With
                // the new listener, setChecked just writes this row's stored value back.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checkedStates.put(message.getMessageId(), isChecked);
                    }
                });

                holder.checkBox.setChecked(checkedStates.get(message.getMessageId()) != null ?
                        checkedStates.get(message.getMessageId()).booleanValue() : false);

            } else {
                // Leaving select mode only hides the box; checkedStates keeps its entries for the
                // next time.
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        return vi;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class ViewHolder {
        TextView address;
        TextView time;
        TextView content;
        RelativeLayout container;
        CheckBox checkBox;

        ViewHolder() {
        }
    }
}
