/*
 * Typed counterpart of the plain listener, whose success result carries a T value.
 */
package com.altenex.myfinances.businesslogic.common.rest;

public interface IWebApiResponseValueListener<T> {
    void onSuccess(WebApiResponseValue<T> result);
    void onFailed(Throwable error);
}
