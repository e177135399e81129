/*
 * Retrofit interface with one GET that sends the app's version code and API version in the URL and
 * returns a Single of the raw Response.
 */
package com.altenex.myfinances.businesslogic.sync.contract;

import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Single;

public interface IApplicationSyncRestService {
    @GET("api/{apiVersion}/application/CheckVersion/{versionCode}")
    Single<Response<WebApiResponseValue<Void>>> checkVersion(@Path("versionCode") int versionCode, @Path("apiVersion") String apiVersion);
}
