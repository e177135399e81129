/*
 * A product from the billing list, keyed by externalCode, with duration type and value as
 * integers.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

public class ProductInfo {
    public String externalCode;
    public int durationType;
    public int durationValue;

    public ProductInfo() {
    }

    /**
     * Builds a probe holding only the code, enough for equals and hashCode since they ignore the
     * duration fields.
     */
    public ProductInfo(String externalCode) {
        this.externalCode = externalCode;
    }

    /**
     * Equality and hash use externalCode alone; a null code equals another null code and hashes to
     * 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductInfo that = (ProductInfo) o;

        return externalCode != null ? externalCode.equals(that.externalCode) : that.externalCode == null;
    }

    @Override
    public int hashCode() {
        return externalCode != null ? externalCode.hashCode() : 0;
    }
}
