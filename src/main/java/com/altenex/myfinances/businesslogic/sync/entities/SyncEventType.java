/*
 * Names the three kinds of sync event, each tied to a fixed integer code that fromInteger maps
 * back; any other code gives null.
 */
package com.altenex.myfinances.businesslogic.sync.entities;

 public enum SyncEventType {
    Create(0),
    Update(1),
    Delete(2);

    private final int value;
    private SyncEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SyncEventType fromInteger(int value) {
        switch (value) {
            case 0:
                return SyncEventType.Create;
            case 1:
                return SyncEventType.Update;
            case 2:
                return SyncEventType.Delete;
        }
        return null;
    }

    /**
     * A save maps to Create when the entity is new and to Update otherwise.
     */
    public static SyncEventType forSave(boolean isNew) {
        return isNew ? Create: Update;
    }
}
