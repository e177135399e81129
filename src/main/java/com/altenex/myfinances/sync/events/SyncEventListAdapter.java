/*
 * Adapter that shows a list of sync events in a ListView, one row per event. getView inflates the
 * row layout only when the ListView has no recycled row to offer, keeps the row's five TextViews
 * in a ViewHolder stored as the row's tag, and then fills them from the event at that position.
 */
package com.altenex.myfinances.sync.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

/**
 * Rows of the sync event list: entity type, event type, identifier, date and whether the event
 * was sent.
 */
public class SyncEventListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as it is and only read; count, items and ids all come from it.
     */
    private ArrayList<SyncEvent<BaseSyncData>> events;
    private Context context;

    public SyncEventListAdapter(Context context, ArrayList<SyncEvent<BaseSyncData>> events) {
        this.context = context;
        this.events = events;
    }

    /**
     * Cached row views, so findViewById runs once per inflated row and not on every bind.
     */
    static class ViewHolder {
        TextView entityType;
        TextView eventType;
        TextView identifier;
        TextView date;
        TextView sent;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public SyncEvent<BaseSyncData> getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the event's own id, not its position in the list.
        return events.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        // A null convertView means there is no recycled row to reuse; attachToRoot is false
        // because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row_sync_event, group, false);

            ViewHolder holder = new ViewHolder();
            holder.entityType = convertView.findViewById(R.id.sync_event_row_entity_type);
            holder.eventType = convertView.findViewById(R.id.sync_event_row_event_type);
            holder.identifier = convertView.findViewById(R.id.sync_event_row_identifier);
            holder.date = convertView.findViewById(R.id.sync_event_row_date);
            holder.sent = convertView.findViewById(R.id.sync_event_row_sent);
            convertView.setTag(holder);
        }
        // Both new and recycled rows carry their holder as the tag set above.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        SyncEvent<BaseSyncData> event = getItem(position);

        // The entity type and event type are shown in their String.valueOf text form.
        viewHolder.entityType.setText(String.valueOf(event.getEntityType()));
        viewHolder.eventType.setText(String.valueOf(event.getType()));
        viewHolder.identifier.setText(event.getEntityIdentifier());
        viewHolder.date.setText(DateUtils.getDateTimeString(event.getCreateDate()));
        // setText with a string resource id picks the sent or not-sent label.
        viewHolder.sent.setText(event.isSend() ? R.string.sync_events_sent : R.string.sync_events_not_sent);

        return convertView;
    }
}
