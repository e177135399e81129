/*
 * Binds a list of Category items to RecyclerView rows, each showing a name, the parent's name, a
 * colored letter avatar and a star toggle. Row taps and star taps go to an ICategoryActionListener
 * supplied by the host screen, which the base adapter also receives as its multi-select listener.
 * The star handler flips the favorite flag on the bound Category object before reporting it, so
 * the in-memory list and the row agree without a rebind.
 */
package com.altenex.myfinances.category.list.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.common.base.BaseRecyclerAdapter;

import java.util.ArrayList;

public class CategoryFlatListRecyclerAdapter extends BaseRecyclerAdapter<CategoryFlatListRecyclerAdapter.ViewHolder, Category> {

    /**
     * Passed to the base constructor as the multi-select listener and also kept here for the
     * category-specific callbacks.
     */
    private ICategoryActionListener categoryActionListener;

    public CategoryFlatListRecyclerAdapter(ArrayList<Category> items, MultiSelector multiSelector, ICategoryActionListener categoryActionListener) {
        super(multiSelector, categoryActionListener, items);
        this.categoryActionListener = categoryActionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_list_category_flat, parent, false);

        // One listener is made per created view, not per bind. At click time it looks up the row
        // through the holder stored as the tag, so a recycled view reports the category it shows
        // now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                int itemPosition = holder.getLayoutPosition();
                Category selectedItem = CategoryFlatListRecyclerAdapter.this.items.get(itemPosition);
                categoryActionListener.onClick(selectedItem);
            }
        });

        ViewHolder viewHolder = new ViewHolder(view);
        // The listener above casts getTag() to ViewHolder, so the tag must be set before the view
        // can be clicked.
        view.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category category = items.get(position);
        holder.name.setText(category.getName());
        // Top-level categories get an empty label, which also clears parent text left over from a
        // recycled row.
        holder.parentName.setText(category.isParent() ? "" : category.getParentName());

        holder.avatar.setColor(category.getColorValue());
        holder.avatar.setLetter(category.getLetter());

        // Both branches are needed because the view may be recycled from a row in the opposite
        // state.
        if(category.isFavorite()) {
            holder.favoriteButton.setBackgroundResource(R.drawable.ic_star_filled);
        }
        else {
            holder.favoriteButton.setBackgroundResource(R.drawable.ic_star_border);
        }

        // The listener is replaced on every bind so it captures the category and holder bound now.
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is toggled first, then the icon is redrawn and the new value is
                // reported; saving it is left to the listener.
                category.setIsFavorite(!category.isFavorite());

                if(category.isFavorite()) {
                    holder.favoriteButton.setBackgroundResource(R.drawable.ic_star_filled);
                }
                else {
                    holder.favoriteButton.setBackgroundResource(R.drawable.ic_star_border);
                }

                categoryActionListener.onFavoriteChange(category, category.isFavorite());
            }
        });

    }


    public interface ICategoryActionListener extends IMultiSelectListener<Category>{
        void onClick(Category category);
        void onFavoriteChange(Category category, boolean isFavorite);
    }

    public class ViewHolder extends BaseRecyclerAdapter<CategoryFlatListRecyclerAdapter.ViewHolder, Category>.ViewHolder {

        TextView name;
        TextView parentName;
        ImageButton favoriteButton;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.list_category_name);
            parentName = itemView.findViewById(R.id.list_parent_category_name);
            favoriteButton = itemView.findViewById(R.id.category_star);
        }
    }
}
