/*
 * Calls the billing endpoints on the server. Each method fetches an authentication token, makes
 * the billing REST call with the token's header inside flatMap, so the call happens only after the
 * token Single emits, and passes the combined Single through ApiCallHandler.handle so callers
 * receive an ApiCallResult.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import com.altenex.myfinances.businesslogic.authentication.interfaces.AuthenticationToken;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.BillingPurchaseRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.BillingPurchaseSubscriptionRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.ProductInfo;
import com.altenex.myfinances.businesslogic.sync.infrastructure.ApiCallHandler;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncBillingService;

import java.util.ArrayList;

import rx.Single;

public class SyncBillingService implements ISyncBillingService {
    private RestService mRestService;
    private AuthenticationService mAuthenticationService;

    /**
     * The constructor only stores its dependencies; no call is made until a method runs and its
     * Single is subscribed.
     */
    public SyncBillingService(final RestService restService, final AuthenticationService authenticationService) {
        this.mRestService = restService;
        this.mAuthenticationService = authenticationService;
    }

    @Override
    public Single<ApiCallResult<ArrayList<ProductInfo>>> listProducts() {
        Single<AuthenticationToken> authenticationTokenObservable = mAuthenticationService.getAuthenticationToken();
        // Every billing call passes the literal "1.0" as its last argument.
        return ApiCallHandler.handle(authenticationTokenObservable.flatMap(t -> {
            return mRestService.getBillingSyncRestService().listProducts(t.getAuthenticationHeader(), "1.0");
        }));
    }

    @Override
    public Single<ApiCallResult<Void>> purchase(final String paymentId, final String externalCode, final String orderId) {
        // The request body is filled before the token is requested and captured by the flatMap
        // lambda, so the same message is sent each time the Single is subscribed.
        final BillingPurchaseRequest requestMessage = new BillingPurchaseRequest();
        requestMessage.externalCode = externalCode;
        requestMessage.paymentId = paymentId;
        requestMessage.orderId = orderId;

        Single<AuthenticationToken> authenticationTokenObservable = mAuthenticationService.getAuthenticationToken();
        return ApiCallHandler.handle(authenticationTokenObservable.flatMap(t -> {
            return mRestService.getBillingSyncRestService().purchase(t.getAuthenticationHeader(), requestMessage, "1.0");
        }));
    }

    @Override
    public Single<ApiCallResult<Void>> purchaseSubscription(final String paymentId, final String externalCode) {
        // Unlike purchase, the subscription request carries no order id.
        final BillingPurchaseSubscriptionRequest requestMessage = new BillingPurchaseSubscriptionRequest();
        requestMessage.externalCode = externalCode;
        requestMessage.paymentId = paymentId;

        Single<AuthenticationToken> authenticationTokenObservable = mAuthenticationService.getAuthenticationToken();
        return ApiCallHandler.handle(authenticationTokenObservable.flatMap(t -> {
            return mRestService.getBillingSyncRestService().purchaseSubscription(t.getAuthenticationHeader(), requestMessage, "1.0");
        }));
    }
}
