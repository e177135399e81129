package com.altenex.myfinances.businesslogic.category.entities;

/**
 * Kinds of built-in special categories. The numbers are stored in Category.SpecialCategoryType
 * and sent in sync data (ordinary categories keep NULL there).
 */
public enum SpecialCategoryType {
    /**
     * The numbers are stored and synced, so changing one misreads existing rows and data from
     * other devices. A new kind needs a new number.
     */
    BalanceOpen(0),
    Transfer(1),
    BalanceAdjustment(2);

    private final int value;

    SpecialCategoryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any number outside 0 to 2.
     */
    public static SpecialCategoryType fromInteger(int value) {
        switch (value) {
            case 0:
                return BalanceOpen;
            case 1:
                return Transfer;
            case 2:
                return BalanceAdjustment;
        }
        return null;
    }
}
