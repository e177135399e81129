/*
 * Web API reply that also carries a typed payload in value.
 */
package com.altenex.myfinances.businesslogic.common.rest;

public class WebApiResponseValue<T> extends WebApiResponse {
    public T value;
}
