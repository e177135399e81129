/*
 * Declares asynchronous billing calls: recording a purchase, recording a subscription purchase,
 * and listing products. Each call yields an ApiCallResult.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.businesslogic.sync.contract.messages.ProductInfo;

import java.util.ArrayList;

import rx.Single;

public interface ISyncBillingService {
    Single<ApiCallResult<Void>> purchase(String productId, String purchaseData, String signature);
    Single<ApiCallResult<Void>> purchaseSubscription(String orderId, String signature);

    Single<ApiCallResult<ArrayList<ProductInfo>>> listProducts();
}
