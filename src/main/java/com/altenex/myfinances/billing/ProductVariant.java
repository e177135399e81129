package com.altenex.myfinances.billing;

import org.solovyev.android.checkout.Sku;

/**
 * A subscription offered for purchase: the period and price to display, and the store SKU bought.
 */
public class ProductVariant {

    private final String period;
    private final String price;
    private final String externalCode;
    private final Sku sku;

    /**
     * Every field is final, so a variant keeps these four values for its whole life.
     */
    public ProductVariant(String period, String price, String externalCode, Sku sku) {
        this.period = period;
        this.price = price;
        this.externalCode = externalCode;
        this.sku = sku;
    }

    public String getPeriod() {
        return period;
    }

    public String getPrice() {
        return price;
    }

    public Sku getSku() {
        return sku;
    }
}
