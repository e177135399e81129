/*
 * Retrofit endpoints for remote configuration. The status call wraps its body in Response, so
 * subscribers can read the HTTP code. The config call returns a Call that the caller must execute.
 */
package com.altenex.myfinances.businesslogic.remoteconfiguration.rest;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface IConfigurationRestService {
    @GET("apistatus.json")
    Observable<Response<ApiStatusData>> getApiStatus();

    @GET("myfinances.json")
    Call<ConfigurationData> getConfig();
}
