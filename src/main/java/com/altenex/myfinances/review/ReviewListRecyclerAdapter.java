/*
 * Binds review items to a two-level expandable list: top-level items use the parent row layout and
 * their children use the child row layout. The library base class works out which holder each
 * position needs and calls the matching create and bind method. Both bind paths fill in the name,
 * formatted amount, avatar letter and avatar color, then color the amount by whether it is income.
 * The constructor hands the raw list to the base class and also keeps a ReviewItem-typed copy.
 */
package com.altenex.myfinances.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.altenex.myfinances.R;
import com.altenex.myfinances.common.view.AvatarCircle;

import java.util.ArrayList;
import java.util.List;

public class ReviewListRecyclerAdapter extends ExpandableRecyclerAdapter<ReviewListRecyclerAdapter.ParentReviewHolder, ReviewListRecyclerAdapter.ChildReviewHolder> {
    private ArrayList<ReviewItem> parents;
    /**
     * Used only to resolve the income and expense colors while binding.
     */
    private Context context;

    /**
     * Caches the parent row's views once per holder, so binding does not repeat the lookups.
     */
    public class ParentReviewHolder extends ParentViewHolder {
        TextView category;
        TextView amount;
        AvatarCircle avatar;

        public ParentReviewHolder(View itemView) {
            super(itemView);

            category = itemView.findViewById(R.id.review_parent_category_name);
            amount = itemView.findViewById(R.id.review_parent_amount);
            avatar = itemView.findViewById(R.id.common_list_item_avatar);
        }
    }

    /**
     * Looks up child-specific ids but the same avatar id as the parent holder, so both row layouts
     * must contain a view with that id.
     */
    public class ChildReviewHolder extends ChildViewHolder {
        TextView category;
        TextView amount;
        AvatarCircle avatar;

        public ChildReviewHolder(View itemView) {
            super(itemView);

            category = itemView.findViewById(R.id.review_child_category_name);
            amount = itemView.findViewById(R.id.review_child_amount);
            avatar = itemView.findViewById(R.id.common_list_item_avatar);
        }
    }

    /**
     * Every parent is cast to ReviewItem, so a list holding any other ParentListItem type throws
     * ClassCastException here.
     */
    public ReviewListRecyclerAdapter(Context context, List<ParentListItem> parents) {
        super(parents);

        this.parents = new ArrayList<ReviewItem>();
        this.context = context;
        for (ParentListItem parent: parents) {
            this.parents.add((ReviewItem) parent);
        }
    }

    @Override
    public ParentReviewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_row_review_parent, viewGroup, false);

        return new ParentReviewHolder(row);
    }

    @Override
    public ChildReviewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_row_review_child, viewGroup, false);

        return new ChildReviewHolder(row);
    }

    @Override
    public void onBindParentViewHolder(ParentReviewHolder parentReviewHolder, int i, ParentListItem parentListItem) {
        // The library passes back items from the list given to the constructor, so this cast holds
        // whenever that list was built from ReviewItems.
        ReviewItem reviewItem = (ReviewItem)parentListItem;

        parentReviewHolder.category.setText(reviewItem.getCategoryName());
        parentReviewHolder.amount.setText(reviewItem.getAmount().getFormattedAmount());
        parentReviewHolder.avatar.setLetter(reviewItem.getCategoryLetter());
        parentReviewHolder.avatar.setColor(reviewItem.getColor());
        // The income color is used when isIncome is true; every other amount gets the expense
        // color.
        if (reviewItem.getAmount().isIncome()) {
            parentReviewHolder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_income));
        } else {
            parentReviewHolder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_expense));
        }
    }

    @Override
    public void onBindChildViewHolder(ChildReviewHolder childReviewHolder, int i, Object o) {
        // Child objects come from each parent's getChildItemList, which holds ReviewItems, so this
        // cast holds.
        ReviewItem reviewItem = (ReviewItem)o;

        childReviewHolder.category.setText(reviewItem.getCategoryName());
        childReviewHolder.amount.setText(reviewItem.getAmount().getFormattedAmount());
        childReviewHolder.avatar.setLetter(reviewItem.getCategoryLetter());
        childReviewHolder.avatar.setColor(reviewItem.getColor());
        if (reviewItem.getAmount().isIncome()) {
            childReviewHolder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_income));
        } else {
            childReviewHolder.amount.setTextColor(context.getResources().getColor(R.color.base_theme_amount_expense));
        }
    }
}
