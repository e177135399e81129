/*
 * Feeds the category-over-time table into an expandable list: each parent row is a category, named
 * in its own color with its amount, and each child row is one period's amount for that category.
 * The constructor hands the items to the library adapter, which decides when to create and bind
 * parent and child holders. Both holder types look up views with the same two ids, each in its own
 * row layout.
 */
package com.altenex.myfinances.reports.categories.InTime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportTableData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportTableDataParent;

import java.util.ArrayList;
import java.util.List;

public class CategoryInTimeTableRecyclerAdapter extends ExpandableRecyclerAdapter<ParentViewHolder, ChildViewHolder> {
    /**
     * Callback type for reporting a size as an int.
     */
    public interface OnSizeChangeListener{
        void onSizeChanged(int size);
    }
    /**
     * Typed copy of the parent items, filled once in the constructor.
     */
    ArrayList<CategoryInTimeReportTableDataParent> parents = new ArrayList<>();

    public CategoryInTimeTableRecyclerAdapter(List<CategoryInTimeReportTableDataParent> parentItemList) {
        super(parentItemList);
        // Each item is cast, so a list holding any other ParentListItem type throws
        // ClassCastException here.
        for (ParentListItem parentListItem : parentItemList) {
            parents.add((CategoryInTimeReportTableDataParent) parentListItem);
        }
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View categoryView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_row_reports_category_intime_table_parent, viewGroup, false);
        return new ParentCategoryHolder(categoryView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View categoryView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_row_reports_category_intime_table_child, viewGroup, false);
        ChildCategoryHolder holder = new ChildCategoryHolder(categoryView);
        // The holder is also stored as the view's tag, so code holding only the row view can get
        // back to it.
        categoryView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder viewHolder, int i, ParentListItem parentListItem) {
        // Both casts rely on the holder this adapter created and on the parent type given to the
        // constructor.
        CategoryInTimeReportTableDataParent p = (CategoryInTimeReportTableDataParent) parentListItem;
        ParentCategoryHolder parentViewHolder = (ParentCategoryHolder) viewHolder;
        parentViewHolder.name.setText(p.getCategoryName());
        // The amount uses the parent's own currency formatting; only the name is tinted with the
        // category color, and the amount keeps the layout's color.
        parentViewHolder.amount.setText(p.getAmount().currencyFormat());
        parentViewHolder.name.setTextColor(p.getColor());
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder viewHolder, int i, Object o) {
        CategoryInTimeReportTableData d = (CategoryInTimeReportTableData) o;
        ChildCategoryHolder childCategoryHolder = (ChildCategoryHolder) viewHolder;
        // Child rows get no color; the name field shows the period label set when the table data
        // was built.
        childCategoryHolder.name.setText(d.getPeriod());
        childCategoryHolder.amount.setText(d.getAmount().currencyFormat());
    }

    public class ParentCategoryHolder extends ParentViewHolder {

        TextView name;
        TextView amount;

        public ParentCategoryHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_in_time_report_legend_name);
            amount = itemView.findViewById(R.id.category_in_time_report_legend_amount);
        }
    }

    public class ChildCategoryHolder extends ChildViewHolder{

        TextView name;
        TextView amount;

        public ChildCategoryHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_in_time_report_legend_name);
            amount = itemView.findViewById(R.id.category_in_time_report_legend_amount);
        }
    }
}
