/*
 * Displays forwarding log entries in a RecyclerView, one row per FwdLog. Rows stay empty until
 * setLogs hands over a list, which the adapter copies before redrawing. getItemCount reports the
 * copy's size, and onBindViewHolder fills the six text fields of a recycled FwdLogViewHolder from
 * the entry at that position, using HTML string templates.
 */
package com.syvotec.wozhuan3.ui.main.fwdlogs;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FwdLogAdapter extends RecyclerView.Adapter<FwdLogAdapter.FwdLogViewHolder> {
    /**
     * Adapter-owned copy of the entries; it is null until the first setLogs call, and getItemCount
     * treats null as zero rows.
     */
    private List<FwdLog> logs;
    private Context context;

    public FwdLogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull FwdLogViewHolder holder, int position) {

        // Each field goes through the same steps: String.format fills the placeholder of a string
        // resource template with one log value, and Html.fromHtml turns the template's markup into
        // styled text.
        FwdLog log = logs.get(position);

        holder.content.setText(Html.fromHtml(String.format(context.getString(R.string.fwdlog_content_template), log.getContent())));
        holder.ruleName.setText(Html.fromHtml(String.format(context.getString(R.string.fwdlog_rulename_template), log.getRuleName())));
        holder.messageType.setText(Html.fromHtml(String.format(context.getString(R.string.fwdlog_messagetype_template), log.getDestMessageType())));
        holder.from.setText(Html.fromHtml(String.format(context.getString(R.string.fwdlog_from_template), log.getFrom())));
        holder.to.setText(Html.fromHtml(String.format(context.getString(R.string.fwdlog_to_template), log.getFwdTo())));
        // The stored datetime is first turned into display text by TimeUtils with the context,
        // then placed in its template like the other fields.
        holder.datetime.setText(Html.fromHtml(String.format(context.getString(R.string.fwdlog_datetime_template), TimeUtils.formatStandardDateTime(context, log.getDatetime()))));

    }

    /**
     * 设置日志数据并立即刷新视图
     */
    public void setLogs(List<FwdLog> logs) {
        // The old copy is emptied before being replaced; the caller's list is never kept, so later
        // changes the caller makes to it do not reach the rows.
        if (this.logs != null) {
            this.logs.clear();
            this.logs = null;
        }

        this.logs = new ArrayList<>();
        this.logs.addAll(logs);

        // Every row is redrawn, since the whole list may have changed.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return logs != null ? logs.size() : 0;
    }

    @Override
    @NonNull
    public FwdLogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only one row layout is used. Inflating with a null parent means the row root's layout_* attributes are not applied.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_fwdlogs_row, null);
        return new FwdLogViewHolder(view);
    }

    class FwdLogViewHolder extends RecyclerView.ViewHolder {
        protected TextView messageType;
        protected TextView ruleName;
        protected TextView to;
        protected TextView from;
        protected TextView content;
        protected TextView datetime;

        /**
         * The six text views are looked up once per inflated row, so binding only has to set text.
         */
        public FwdLogViewHolder(View itemView) {
            super(itemView);
            messageType = itemView.findViewById(R.id.tv_fwdlog_messagetype);
            ruleName = itemView.findViewById(R.id.tv_rule_name);
            to = itemView.findViewById(R.id.tv_fwdlog_to);
            from = itemView.findViewById(R.id.tv_fwdlog_from);
            content = itemView.findViewById(R.id.tv_fwdlog_content);
            datetime = itemView.findViewById(R.id.tv_fwdlog_datetime);
        }
    }
}
