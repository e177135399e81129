/*
 * Holds one row of the review list, made of a category's display color, name and summed amount
 * plus its sub-rows, and acts as a parent item for the expandable list library. Child rows use the
 * same type and keep an empty child list.
 */
package com.altenex.myfinances.review;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.altenex.myfinances.businesslogic.common.Amount;

import java.util.ArrayList;
import java.util.List;

public class ReviewItem implements ParentListItem {
    private int color;
    private Amount amount;
    private String categoryName;
    private ArrayList<ReviewItem> childs;

    public ReviewItem(int color, String categoryName, Amount amount) {
        this.color = color;
        this.categoryName = categoryName;
        this.amount = amount;

        this.childs = new ArrayList<ReviewItem>();
    }

    public int getColor() {
        return color;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Takes the first character upper-cased, so "food" gives "F"; a null or empty name gives an
     * empty string.
     */
    public String getCategoryLetter() {
        String letter = "";

        if (categoryName != null && !categoryName.isEmpty()) {
            letter = categoryName.substring(0, 1).toUpperCase();
        }

        return letter;
    }

    public Amount getAmount() {
        return amount;
    }

    /**
     * Stores the given list itself, replacing the empty one made in the constructor.
     */
    public void addChildren(ArrayList<ReviewItem> childs) {
        this.childs = childs;
    }

    @Override
    public List<ReviewItem> getChildItemList() {
        return childs;
    }

    public ArrayList<ReviewItem> getChilds() {
        return childs;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
