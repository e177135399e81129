/*
 * A node in the tag summary report tree, holding an id, name, color, float value, isOther flag and
 * optional child nodes. addChildData adds each child's value to the parent when the child is
 * added, so the parent's value is a running total. getAmount and getValue both return that same
 * value.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import java.util.ArrayList;

public class TagSummaryReportData {
    private long id;
    private String tagName;
    private float value;
    private int color;
    private boolean isOther;
    private ArrayList<TagSummaryReportData> childData;

    /**
     * The no-argument form leaves the id and value at 0, the name null and isOther false.
     * childData stays null until the first child is added.
     */
    public TagSummaryReportData() {
    }

    public TagSummaryReportData(String tagName, float value, int color) {
        this.tagName = tagName;
        this.value = value;
        this.color = color;
        this.isOther = false;
    }

    public ArrayList<TagSummaryReportData> getChildData() {
        return childData;
    }

    /**
     * For example, a parent of 3 given children of 2 and 5 ends at 10. Later edits to a child are
     * not reflected in the parent.
     */
    public void addChildData(TagSummaryReportData data) {
        if (childData == null) {
            this.childData = new ArrayList<>();
        }
        this.childData.add(data);
        this.addAmount(data.getValue());
    }

    public boolean hasChildren() {
        return this.childData != null && this.childData.size() > 0;
    }

    public void addAmount(float amount) {
        this.value += amount;
    }

    public float getAmount() {
        return this.value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTagName() {
        return this.tagName;
    }

    public float getValue() {
        return this.value;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Only strictly positive totals count, so zero or negative values report no values.
     */
    public boolean hasValues() {
        return value > 0;
    }

    public boolean isOther() {
        return isOther;
    }

    public void setIsOther(boolean isOther) {
        this.isOther = isOther;
    }
}
