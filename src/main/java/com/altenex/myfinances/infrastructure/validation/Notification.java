package com.altenex.myfinances.infrastructure.validation;

import java.util.ArrayList;

/**
 * Represents validation notification
 */
@SuppressWarnings("SingleStatementInBlock")
public class Notification {

    /**
     * Codes keep the order they were added in; addError and addWarning allow duplicates, and
     * mergeWith does not.
     */
    private ArrayList<Integer> errorCodes;
    private ArrayList<Integer> warningCodes;

    private Notification() {
        errorCodes = new ArrayList<>();
        warningCodes = new ArrayList<>();
    }

    /**
     * Creates new {@link Notification} object
     * @return created object
     */
    public static Notification create() {
        return new Notification();
    }

    /**
     * Creates notification with error
     * @param errorCode code of the error
     * @return created object
     */
    public static Notification createWithError(int errorCode) {
        Notification notification = new Notification();
        notification.addError(errorCode);
        return notification;
    }

    /**
     * Creates notification with warning
     * @param warningCode code of the warning
     * @return created object
     */
    public static Notification createWithWarning(int warningCode) {
        Notification notification = new Notification();
        notification.addWarning(warningCode);
        return notification;
    }

    /**
     * Gets errors collection
     * @return error codes
     */
    public ArrayList<Integer> getErrors() {
        // Returns the live list, so changes made by the caller change this notification.
        return errorCodes;
    }

    /**
     * Gets warnings collection
     * @return warning codes
     */
    public ArrayList<Integer> getWarnings() {
        return warningCodes;
    }

    /**
     * Gets if validation was a success
     * @return true if validation was a success
     */
    public boolean isSuccess() {
        // Only errors decide success; a notification with just warnings still succeeds.
        return errorCodes.size() == 0;
    }

    /**
     * Gets if validation was a failure
     * @return true if validation was a failed
     */
    public boolean isFailed() {
        return !isSuccess();
    }

    /**
     * Gets if there are any warnings
     * @return true if any warnings exist
     */
    public boolean hasWarnings() {
        return warningCodes.size() > 0;
    }

    /**
     * Adds error code
     * @param code of the error
     */
    public void addError(int code) {
        errorCodes.add(code);
    }

    /**
     * Adds warning code
     * @param code of the warning
     */
    public void addWarning(int code) {
        warningCodes.add(code);
    }

    /**
     * Clears all codes
     */
    public void clear() {
        // New lists are made, so any list obtained from the getters earlier keeps the old codes.
        errorCodes = new ArrayList<>();
        warningCodes = new ArrayList<>();
    }

    /**
     * Merges current notfication with the other one
     * @param otherNotification object that will be merged with this one
     */
    public void mergeWith(Notification otherNotification) {
        // A null notification is ignored.
        if (otherNotification == null) {
            return;
        }

        // Only codes not already present are added; merging [1,2] into [2] gives [2,1].
        for(int error : otherNotification.getErrors()){
            if (!getErrors().contains(error)) {
                addError(error);
            }
        }

        for(int error : otherNotification.getWarnings()){
            if (!getWarnings().contains(error)) {
                addWarning(error);
            }
        }
    }

}
