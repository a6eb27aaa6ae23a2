/*
 * Backs the inbox list by holding one SMS per row and binding each row to the sender, the body and
 * a relative time. The sender is resolved to a contact name when it is all digits, and the text is
 * black while the message is unread and grey once it is read. A null entry in the list is drawn as
 * a load-more spinner row instead. The owning fragment fills the list through updateSmsList,
 * either replacing it or appending an older page, and reads getLastSms to know where the next page
 * starts. Tapping a message row marks it read in place and opens its conversation.
 */
package com.syvotec.wozhuan3.utm.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null after construction; on replace, updateSmsList swaps in a fresh list rather than
     * keeping the old one.
     */
    private List<SMS> smsList = new ArrayList<>();

    public InboxAdapter(SMSConversationFragment smsConversationFragment) {
        super();
    }

    /**
     * Returns the entry in the bottom row, which the fragment uses as the start point for the next
     * page; throws IndexOutOfBoundsException when the list is empty.
     */
    public SMS getLastSms() {
        return smsList.get(smsList.size() - 1);
    }

    /**
     * Row for a real message; the whole row view is the click target.
     */
    public class InboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView addressText;
        public TextView bodyText;
        public TextView dateText;

        public InboxViewHolder(View itemView) {
            super(itemView);

            addressText = itemView.findViewById(R.id.tv_ib_item_addr);
            bodyText = itemView.findViewById(R.id.tv_ib_item_body);
            dateText = itemView.findViewById(R.id.tv_ib_item_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Removing and reinserting the message at the same position after it is marked read
            // rebinds the row in its new colors. The thread id is read after reinsertion.
            int index = getAdapterPosition();
            // A row already being removed or rebound has no position; the tap is dropped.
            if (index == RecyclerView.NO_POSITION) return;
            SMS message = smsList.get(index);
            int idx = smsList.indexOf(message);
            smsList.remove(idx);
            notifyItemRemoved(index);
            message.set_readState(AppUrls.READ_STATE_READ);
            smsList.add(idx, message);
            notifyItemInserted(index);

            // 启动会话详情页面
            Intent intent = new Intent(v.getContext(), ConversationActivity.class);
            // The thread id reaches the conversation screen under a key read from string
            // resources, so both sides must read the same resource.
            intent.putExtra(v.getContext().getString(R.string.intent_conversation_id), smsList.get(index).get_threadID());
            v.getContext().startActivity(intent);
        }
    }

    /**
     * Strips every '+' and, when only digits remain, replaces the number with the contact lookup
     * result. For example, '+15551234' becomes '15551234' and is looked up, while an alphanumeric
     * sender such as 'Bank-Info' is returned unchanged. Null or blank input yields an empty
     * string.
     */
    public String formatAddress(String address, Context context) {
        if (StringUtil.isBlank(address)) {
            return "";
        }

        String contact = address.replace("+", "");
        if (contact.matches("[0-9]+")) {
            contact = ContactUtil.getContactName(context.getContentResolver(), contact);
        }
        return contact;
    }

    /**
     * With isAppend false the current rows are replaced by sList; with true, sList is added after
     * them, as for an older page. sList must not be null, since addAll rejects null, and the whole
     * list is redrawn either way.
     */
    public void updateSmsList(List<SMS> sList, boolean isAppend) {
        if (smsList != null && !isAppend) {
            smsList.clear();
            smsList = null;
            smsList = new ArrayList<>();
        }

        smsList.addAll(sList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return smsList == null ? 0 : smsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks a null placeholder entry, which onCreateViewHolder turns into the spinner
        // row; every real message is type 1.
        if (smsList.get(position) == null) {
            return 2;
        }
        return 1;
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBarOfInboxLoadMore);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InboxViewHolder) {
            InboxViewHolder ibHolder = (InboxViewHolder) holder;
            SMS message = smsList.get(position);

            // Only the unread state gets black text; any other read state falls to the grey
            // branch.
            if (message.get_readState() == AppUrls.READ_STATE_UNREAD) {
                ibHolder.addressText.setTextColor(0xFF000000);
                ibHolder.addressText.setText(formatAddress(message.get_address(), ibHolder.addressText.getContext()));
                ibHolder.bodyText.setTextColor(0xFF000000);
            } else {
                ibHolder.addressText.setTextColor(0xFF888888);
                ibHolder.bodyText.setTextColor(0xFF888888);
                ibHolder.addressText.setText(formatAddress(message.get_address(), ibHolder.addressText.getContext()));
            }

            ibHolder.bodyText.setText(message.get_msg_body());
            ibHolder.dateText.setText(TimeUtils.formatRelativeTime(message.get_datetime()));
        } else {
            // Any holder that is not a message row was built for type 2, so this cast matches what
            // onCreateViewHolder returns.
            LoadMoreViewHolder loadHolder = (LoadMoreViewHolder) holder;
            loadHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the load-more layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_list_item, parent, false);
            return new InboxViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_list_item_loadmore, parent, false);
            return new LoadMoreViewHolder(v);
         }

    }
}
