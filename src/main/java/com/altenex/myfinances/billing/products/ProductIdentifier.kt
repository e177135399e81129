/*
 * Pairs each in-app product with its store SKU and a consumable flag; only the three coffee tiers
 * are consumable.
 */
package com.altenex.myfinances.billing.products

enum class ProductIdentifier constructor(val sku: String, val isConsumable: Boolean) {
    REMOVE_ADS("remove_ads", false),
    COFFEE_SMALL("coffe_for_developers_small", true),
    COFFEE_MEDIUM("coffe_for_developers_medium", true),
    COFFEE_LARGE("coffe_for_developers_large", true),
    SUBSCRIPTION("mf_sub_1m", false)
}
