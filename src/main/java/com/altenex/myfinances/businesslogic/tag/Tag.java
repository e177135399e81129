package com.altenex.myfinances.businesslogic.tag;

import java.io.Serializable;

/**
 * A tag as the user types and sees it: just its text. Two tags with the same text are equal.
 */
public class Tag implements Serializable {

    private String value;

    public Tag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Tag)) {
            return false;
        }
        Tag other = (Tag) obj;
        // Two tags with null text are equal, which matches hashCode giving 0 for null.
        return value == null ? other.value == null : value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        // Returns the raw text, so the result can be null.
        return value;
    }
}
