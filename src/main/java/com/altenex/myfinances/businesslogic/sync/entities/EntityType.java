package com.altenex.myfinances.businesslogic.sync.entities;

/**
 * Kind of entity a sync event is about. The numbers are the stored and transmitted form.
 */
public enum EntityType {
    /**
     * These numbers are stored and sent, so never renumber a constant; give a new kind the next
     * free number.
     */
    Category(0),
    FinanceOperation(1),
    FinanceOperationRepeated(2),
    FinanceOperationTemplate(3),
    Account(4),
    Transfer(5);

    private final int value;

    EntityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any number outside 0 to 5 (the event filter passes -1 for "all").
     */
    public static EntityType fromInteger(int value) {
        // Must list every constant. A kind added to the enum but not here reads back as null.
        switch (value) {
            case 0:
                return Category;
            case 1:
                return FinanceOperation;
            case 2:
                return FinanceOperationRepeated;
            case 3:
                return FinanceOperationTemplate;
            case 4:
                return Account;
            case 5:
                return Transfer;
        }
        return null;
    }
}
