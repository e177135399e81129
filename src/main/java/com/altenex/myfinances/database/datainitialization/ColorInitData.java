package com.altenex.myfinances.database.datainitialization;

import java.util.ArrayList;

/**
 * Row ids of one seeded colour family: the parent colour and its sub-colours, in insert order.
 */
public class ColorInitData {

    private Long parentId;
    private ArrayList<Long> childIds;

    /**
     * The given list itself is stored, not a copy, so later changes to it show here.
     */
    public ColorInitData(Long parentId, ArrayList<Long> childIds) {
        this.parentId = parentId;
        this.childIds = childIds;
    }

    public Long getParentId() {
        return parentId;
    }

    public ArrayList<Long> getChildIds() {
        return childIds;
    }
}
