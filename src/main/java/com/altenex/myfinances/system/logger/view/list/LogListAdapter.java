/*
 * Binds a list of LogMessage items to rows of list_row_log, showing each entry's message, level
 * and creation date and time. Rows are recycled: a new row is inflated only when no convertView is
 * given, and the child views found at that point are cached in a ViewHolder stored as the row's
 * tag.
 */
package com.altenex.myfinances.system.logger.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.system.logger.interfaces.LogMessage;

import java.util.ArrayList;

public class LogListAdapter extends BaseAdapter {

    /**
     * Longest message shown in a row; a 40-character message becomes its first 35 characters plus
     * "...", while one of exactly 35 is shown whole.
     */
    private static final int maxTitle = 35;

    private ArrayList<LogMessage> logs;
    private Context context;

    /**
     * The list is kept as given, so getCount and getItem read it directly.
     */
    public LogListAdapter(Context context, ArrayList<LogMessage> items) {
        this.context = context;
        this.logs = items;
    }

    static class ViewHolder {
        TextView message;
        TextView date;
        TextView level;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public LogMessage getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not the log's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.list_row_log, group, false);

            ViewHolder holder = new ViewHolder();
            holder.message = convertView.findViewById(R.id.log_message);
            holder.level = convertView.findViewById(R.id.log_level);
            holder.date = convertView.findViewById(R.id.log_date);
            convertView.setTag(holder);
        }
        // Works for both new and recycled rows, because each inflated row got its holder as tag
        // above.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        LogMessage log = getItem(position);

        String message;
        if (log.getMessage().length() > maxTitle) {
            message = log.getMessage().substring(0, maxTitle) + "...";
            viewHolder.message.setText(message);
        } else {
            viewHolder.message.setText(log.getMessage());
        }
        viewHolder.level.setText(log.getLevel().toString());
        viewHolder.date.setText(DateUtils.getDateTimeString(log.getCreateDate()));

        return convertView;
    }
}
