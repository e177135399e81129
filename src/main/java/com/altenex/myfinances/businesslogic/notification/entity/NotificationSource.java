package com.altenex.myfinances.businesslogic.notification.entity;

/**
 * Where a notification came from; the number is stored in Notification.Source.
 */
public enum NotificationSource {
    /**
     * The numbers are stored in the database, so keep them stable and give a new source a new
     * number.
     */
    NotificationApi(0),
    SyncApiShareInvitation(1);

    private final int value;

    NotificationSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown number.
     */
    public static NotificationSource fromInteger(int value) {
        switch (value) {
            case 0:
                return NotificationApi;
            case 1:
                return SyncApiShareInvitation;
        }
        return null;
    }
}
