/*
 * Retrofit contract for billing: listing products and reporting one-off and subscription
 * purchases. Every method takes the Authorization header value and an apiVersion string placed in
 * the URL path. Each returns an RxJava Single of the raw Retrofit Response, so callers can check
 * the HTTP status before reading the WebApiResponseValue body.
 */
package com.altenex.myfinances.businesslogic.sync.contract;

import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;
import com.altenex.myfinances.businesslogic.sync.contract.messages.BillingPurchaseRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.BillingPurchaseSubscriptionRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.ProductInfo;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface IBillingSyncRestService {

    /**
     * The body carries a list of ProductInfo entries, which compare equal by externalCode alone.
     */
    @GET("api/{apiVersion}/billing/ListProducts")
    Single<Response<WebApiResponseValue<ArrayList<ProductInfo>>>> listProducts(@Header("Authorization") String authorization,
                                                                                @Path("apiVersion") String apiVersion);

    /**
     * The request body holds an orderId, externalCode and paymentId; the response carries no
     * value.
     */
    @POST("api/{apiVersion}/billing/Purchase")
    Single<Response<WebApiResponseValue<Void>>> purchase(@Header("Authorization") String authorization,
                                                                 @Body BillingPurchaseRequest request,
                                                                 @Path("apiVersion") String apiVersion);

    /**
     * Subscription purchases go to the subscription path rather than billing, and their body has
     * no orderId.
     */
    @POST("api/{apiVersion}/subscription/Purchase")
    Single<Response<WebApiResponseValue<Void>>> purchaseSubscription(@Header("Authorization") String authorization,
                                                         @Body BillingPurchaseSubscriptionRequest request,
                                                         @Path("apiVersion") String apiVersion);


}
