/*
 * Expandable list adapter over a list of About items: each top-level item is a group showing its
 * header, and that item's own item list supplies the children. Children show a header and a
 * subheader line that is hidden when the subheader is null. Ids are plain positions and are
 * declared unstable. Row views are reused when the list passes one in and inflated otherwise.
 */
package com.altenex.myfinances.information.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.altenex.myfinances.R;

import java.util.ArrayList;

/**
 * Shows the About items: each item is a group with its header, and its children show a header and
 * an optional subheader line.
 */
public class AboutApplicationAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<AboutApplicationItem> items;

    public AboutApplicationAdapter(Context context, ArrayList<AboutApplicationItem> items) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so the group count is 0 instead of failing.
        this.items = items != null ? items : new ArrayList<AboutApplicationItem>();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<AboutApplicationItem> children = items.get(groupPosition).getItems();
        // A null child list counts as 0 children, so getChild is not called for that group.
        return children == null ? 0 : children.size();
    }

    @Override
    public AboutApplicationItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public AboutApplicationItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position-based ids change when items move, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group; the same child position gives the same id in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A passed-in view is reused and only its text is reset.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.about_application_group, parent, false);

        TextView header = view.findViewById(R.id.about_application_group_header);
        header.setText(getGroup(groupPosition).getHeader());

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.about_application_child, parent, false);
        AboutApplicationItem item = getChild(groupPosition, childPosition);

        TextView header = view.findViewById(R.id.about_application_child_header);
        header.setText(item.getHeader());

        TextView subHeader = view.findViewById(R.id.about_application_child_subheader);
        // The subheader is set VISIBLE again in the other branch, because a reused view may still
        // have it GONE.
        if (item.getSubHeader() == null) {
            subHeader.setVisibility(View.GONE);
        } else {
            subHeader.setText(item.getSubHeader());
            subHeader.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
