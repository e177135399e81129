/*
 * One per-category row of a review: id, title, amount and color.
 */
package com.altenex.myfinances.businesslogic.review.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;

public class SumByCategoryRow {

    private Long _ID;
    private String title;
    private Amount amount;
    private int color;

    public SumByCategoryRow(Long _ID, String title, Long amount, int color) {
        this._ID = _ID;
        this.title = title;
        // The raw Long is wrapped in an Amount here, so getAmount hands back an Amount rather than
        // the raw number.
        this.amount = new Amount(amount);
        this.color = color;
    }

    public Long get_ID() {
        return _ID;
    }

    public String getTitle() {
        return title;
    }

    public Amount getAmount() {
        return amount;
    }

    public int getColor() {
        return color;
    }
}
