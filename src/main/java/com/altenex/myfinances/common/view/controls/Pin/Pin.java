/*
 * Holds a four-digit PIN that is typed one digit at a time. onSet fills the slot at index and
 * advances it, and onBack steps back and clears that slot, so index always equals the count of
 * filled slots. The digits can be joined into a string and checked against a stored BCrypt hash,
 * or loaded from a four-character digit string. It is Serializable, so a view can keep it in its
 * saved-state Bundle.
 */
package com.altenex.myfinances.common.view.controls.Pin;

import com.altenex.myfinances.common.utils.BCrypt;
import com.altenex.myfinances.common.utils.StringUtils;

import java.io.Serializable;

public class Pin implements Serializable {
    private static final int PinLength = 4;
    private int index = 0;
    private Integer[] pinArray = new Integer[PinLength];

    /**
     * Digits past the fourth are ignored, so index stays within 0..4.
     */
    public void onSet(int value) {
        if (index < PinLength) {
            pinArray[index] = value;
            index++;
        }
    }

    public void onBack() {
        if (index > 0) {
            index--;
            pinArray[index] = null;
        }
    }

    public int getIndex() {
        return index;
    }

    public Integer[] getPinAsArray() {
        return pinArray;
    }

    public boolean isSet() {
        return index == PinLength && pinArray[0] != null && pinArray[1] != null && pinArray[2] != null && pinArray[3] != null;
    }

    public boolean isTheSame(Pin other) {
        if (other == null)
            return false;

        if (index != other.getIndex())
            return false;

        if (pinArray[0] != other.getPinAsArray()[0])
            return false;

        if (pinArray[1] != other.getPinAsArray()[1])
            return false;

        if (pinArray[2] != other.getPinAsArray()[2])
            return false;

        if (pinArray[3] != other.getPinAsArray()[3])
            return false;

        return true;
    }

    /**
     * A null or empty saved hash counts as no match; otherwise BCrypt.checkpw checks the current
     * digit string against the saved hash.
     */
    public boolean isTheSame(String savedPin) {
        if(StringUtils.isNullOrEmpty(savedPin))
            return false;

        String currentPin = getSerialized();
        return BCrypt.checkpw(currentPin, savedPin);
    }

    /**
     * An unfilled slot appears as the text null, so the result is four digits only when isSet is
     * true.
     */
    public String getSerialized() {
        return pinArray[0] + "" + pinArray[1] + "" + pinArray[2] + "" + pinArray[3];
    }

    /**
     * Strings of any other length are ignored. Each character goes through onSet, so "1234" on an
     * empty Pin gives slots 1,2,3,4 and index 4, while a non-digit character makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void setSerialized(String str) {
        if (str != null && str.length() == PinLength) {
            int index = 0;
            while (index < PinLength) {
                String digit = str.substring(index, index + 1);
                onSet(Integer.parseInt(digit));
                index++;
            }
        }
    }
}
