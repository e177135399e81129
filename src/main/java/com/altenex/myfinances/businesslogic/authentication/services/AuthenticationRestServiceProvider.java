/*
 * Creates the authentication REST interface on demand: an OkHttp client with the logging
 * interceptor and the build's timeout, wrapped in Retrofit with the shared Gson converter and the
 * RxJava call adapter. The first call to getAuthenticationRestService builds it and caches it in
 * this provider, and later calls return the cached one. The base URL is read only while building,
 * so a later change to that setting does not reach a service this provider has already built.
 */
package com.altenex.myfinances.businesslogic.authentication.services;

import com.altenex.myfinances.BuildConfig;
import com.altenex.myfinances.businesslogic.authentication.contract.IAuthenticationRestService;
import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.common.rest.CustomHttpLoggingInterceptor;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the authentication API. The base URL is read from the
 * key_base_api_url setting, with BuildConfig.AUTH_API_URL as the default.
 */
public class AuthenticationRestServiceProvider implements IAuthenticationRestServiceProvider {

    /**
     * Null until the first request for the service; from then on the same proxy is returned.
     */
    private IAuthenticationRestService authenticationRestService;

    public AuthenticationRestServiceProvider() {
    }

    @Override
    public IAuthenticationRestService getAuthenticationRestService() {
        // Built on first use and then reused by this provider.
        if (authenticationRestService == null) {
            // The same timeout applies separately to connecting, reading and writing.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new CustomHttpLoggingInterceptor())
                    .connectTimeout(BuildConfig.API_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(BuildConfig.API_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(BuildConfig.API_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();

            // The RxJava adapter lets the interface's methods return Observables as well as plain
            // Calls.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SettingsManager.getBaseApiUrl(BuildConfig.AUTH_API_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GsonConverter.gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            // Retrofit generates the implementation of the interface from its annotations.
            authenticationRestService = retrofit.create(IAuthenticationRestService.class);
        }

        return authenticationRestService;
    }
}
