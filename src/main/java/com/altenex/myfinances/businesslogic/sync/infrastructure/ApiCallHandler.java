/*
 * Turns a Retrofit call that yields the server's response envelope into a Single of ApiCallResult,
 * so callers branch on the result instead of handling errors. Each outcome the handler recognises
 * is delivered through onSuccess: an HTTP status, the envelope's success flag or a thrown
 * exception. On a successful envelope it also hands the subscription details to
 * SubscriptionService before passing on the value.
 */
package com.altenex.myfinances.businesslogic.sync.infrastructure;

import com.altenex.myfinances.authentication.ApiAuthenticationException;
import com.altenex.myfinances.authentication.UserNotExistsException;
import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService;
import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiErrorCode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;

import retrofit2.Response;

import rx.Single;
import rx.SingleSubscriber;

public class ApiCallHandler {

    public static <T> Single<ApiCallResult<T>> handle(final Single<Response<WebApiResponseValue<T>>> call) {
        return Single.create(new Single.OnSubscribe<ApiCallResult<T>>() {
            @Override
            public void call(SingleSubscriber<? super ApiCallResult<T>> subscriber) {
                // The inner call is subscribed only when the returned Single is subscribed, and
                // again for each new subscription.
                call.subscribe((response) -> {

                    // A null response is reported as a connection error instead of reaching the
                    // calls below.
                    if (response == null) {
                        subscriber.onSuccess(ApiCallResult.ConnectionError("No HTTP Response"));
                        return;
                    }

                    if (response.isSuccessful()) {
                        WebApiResponseValue<T> wrapper = response.body();

                        // A 2xx status can still carry a failure, so the envelope's isSuccess flag
                        // decides between a value and an API error.
                        if (wrapper.isSuccess) {
                            final SubscriptionService subscriptionService = new SubscriptionService();
                            // The subscription details from a successful envelope are passed on
                            // before the subscriber receives the value.
                            subscriptionService.storeSubscriptionDetails(wrapper.subscription);

                            subscriber.onSuccess(ApiCallResult.Success(wrapper.value));
                        }
                        else {
                            //Outer error (like incorrect version)
                            int errorCode = wrapper.notification.getFirstError();

                            // Only the first error code is mapped, and an unlisted code becomes
                            // Unknown; for example, 1217 maps to ApiErrorCode.Unknown.
                            subscriber.onSuccess(ApiCallResult.ApiError(ApiErrorCode.fromCode(errorCode)));
                        }
                    }
                    else {
                        // 401 is the only status treated as an authentication failure. Any other
                        // unsuccessful status, such as 500, becomes a connection error with the
                        // details "HTTP code: 500".
                        if (response.code() == 401) {
                            subscriber.onSuccess(ApiCallResult.AuthenticationError());
                        }
                        else {
                            subscriber.onSuccess(ApiCallResult.ConnectionError("HTTP code: " + response.code()));
                        }
                    }
                }, (Throwable ex) -> {

                    // Known exceptions are mapped to result types rather than forwarded to
                    // onError, so the Single does not fail for these cases.
                    if (ex instanceof ApiAuthenticationException) {
                        subscriber.onSuccess(ApiCallResult.AuthenticationError());
                    }else if (ex instanceof UserNotExistsException) {
                        subscriber.onSuccess(ApiCallResult.ApiError(ApiErrorCode.UserNotExists));
                    }
                    else if (ex instanceof SocketTimeoutException) {
                        subscriber.onSuccess(ApiCallResult.ApiError(ApiErrorCode.Timeout));
                    }
                    else {
                        // Any other exception becomes a connection error whose details are its
                        // full stack trace text.
                        subscriber.onSuccess(ApiCallResult.ConnectionError(ApiCallHandler.getStackTrace(ex)));

                    }
                });
            }
        });
    }

    /**
     * Captures the printStackTrace output in a StringWriter and returns it as one string.
     */
    private static String getStackTrace(Throwable t) {
        StringWriter errors = new StringWriter();
        t.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }
}
