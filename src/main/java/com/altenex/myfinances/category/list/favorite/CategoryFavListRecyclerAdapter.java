/*
 * Binds favourite categories to rows that show the name, the parent name and a coloured letter
 * avatar, and passes a tapped row's category to the multi-select listener supplied by the owner.
 * Each row view keeps its ViewHolder as its tag, so the single click listener created for that row
 * can find the holder's current position when it is clicked.
 */
package com.altenex.myfinances.category.list.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;

import java.util.ArrayList;

public class CategoryFavListRecyclerAdapter extends BaseRecyclerAdapter<CategoryFavListRecyclerAdapter.ViewHolder, Category> {

    public CategoryFavListRecyclerAdapter(ArrayList<Category> categories, MultiSelector multiSelector, IMultiSelectListener<Category> mulitSelectListener) {
        super(multiSelector, mulitSelectListener, categories);
    }

    @Override
    public CategoryFavListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_list_category_no_star, parent, false);

        // Reads the position at click time rather than capturing it here, because a recycled row
        // is rebound to other positions.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                int position = holder.getLayoutPosition();

                mulitSelectListener.onClick(items.get(position));
            }
        });

        CategoryFavListRecyclerAdapter.ViewHolder vh = new CategoryFavListRecyclerAdapter.ViewHolder(row);
        // Needed by the click listener above, which reaches its holder through the view tag.
        row.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(CategoryFavListRecyclerAdapter.ViewHolder holder, int position) {
        Category category = items.get(position);

        holder.name.setText(category.getName());
        // Top-level categories show an empty parent line instead of a parent name.
        holder.parentName.setText(category.isParent() ? "" : category.getParentName());

        holder.avatar.setColor(category.getColorValue());
        holder.avatar.setLetter(category.getLetter());
    }

    public class ViewHolder extends BaseRecyclerAdapter<CategoryFavListRecyclerAdapter.ViewHolder, Category>.ViewHolder {
        TextView name;
        TextView parentName;

        public ViewHolder(View row) {
            super(row);

            name = row.findViewById(R.id.list_category_name);
            parentName = row.findViewById(R.id.list_parent_category_name);

        }
    }
}
