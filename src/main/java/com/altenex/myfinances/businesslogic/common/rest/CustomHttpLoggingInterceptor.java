/*
 * Wraps OkHttp's HttpLoggingInterceptor fixed at BODY level, so each call passing through it is
 * logged with headers and bodies. The wrapped interceptor does both the proceeding and the
 * logging.
 */
package com.altenex.myfinances.businesslogic.common.rest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class CustomHttpLoggingInterceptor  implements Interceptor{

    HttpLoggingInterceptor httpLoggingInterceptor;

    public CustomHttpLoggingInterceptor(){
        httpLoggingInterceptor =  new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        return  httpLoggingInterceptor.intercept(chain);
    }
}
