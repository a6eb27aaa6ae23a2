/*
 * Shows the messages of one conversation as a list of bubbles, each with its body and a full date
 * and time. Received messages sit at the start of the row on the received color. Every other type
 * is treated as sent and sits at the end on the sent color. The list passed to the constructor is
 * used as is, so whoever changes it must notify the adapter.
 */
package com.syvotec.wozhuan3.utm.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.util.TimeUtils;

import java.util.List;

public class SMSConversationAdapter extends RecyclerView.Adapter<SMSConversationAdapter.ConversationViewHolder> {

    /**
     * Held by reference and must not be null, since getItemCount reads its size on every call.
     */
    private List<SMS> messages;

    public SMSConversationAdapter(List<SMS> messages) {
        super();
        this.messages = messages;
    }


    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        SMS message = messages.get(position);
        holder.messageBody.setText(message.get_msg_body());
        holder.messageDate.setText(TimeUtils.toStandardDateTime(message.get_datetime()));

        // Only TYPE_RECEIVED counts as received; any other type value is styled as sent.
        if (message.get_type() == AppUrls.TYPE_RECEIVED) {
            //received message
            holder.messageBody.setBackgroundColor(ContextCompat.getColor(holder.messageBody.getContext(), R.color.recieved_msg));
            holder.itemRoot.setGravity(Gravity.START);
        } else {
            //sent message
            holder.messageBody.setBackgroundColor(ContextCompat.getColor(holder.messageBody.getContext(), R.color.sent_msg));
            holder.itemRoot.setGravity(Gravity.END);
        }
    }

    @Override
    public SMSConversationAdapter.ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.conversation_list_item, parent, false);
        return new SMSConversationAdapter.ConversationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    /**
     * Caches the three views of conversation_list_item so binding does not look them up again.
     */
    class ConversationViewHolder extends RecyclerView.ViewHolder {
        TextView messageBody;
        TextView messageDate;
        LinearLayout itemRoot;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            messageBody = itemView.findViewById(R.id.tv_li_conversation_body);
            messageDate = itemView.findViewById(R.id.tv_li_conversation_date);
            itemRoot = itemView.findViewById(R.id.ll_conversation_item_root);
        }
    }
}
