/*
 * Callback for a web API call: success gets the response, failure the error.
 */
package com.altenex.myfinances.businesslogic.common.rest;

public interface IWebApiResponseListener {
    void onSuccess(WebApiResponse result);
    void onFailed(Throwable error);
}
