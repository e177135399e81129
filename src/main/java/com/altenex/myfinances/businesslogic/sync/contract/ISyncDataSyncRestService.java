/*
 * Retrofit contract for the data exchange itself: pull downloads a SyncDataMessage for one device,
 * push uploads a batch of event messages, and checkExistsData asks for a boolean. Each call takes
 * the Authorization header value and an apiVersion path segment and returns a Single of the raw
 * Response.
 */
package com.altenex.myfinances.businesslogic.sync.contract;

import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncEventsSaveRequest;

import java.util.UUID;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface ISyncDataSyncRestService {

    /**
     * Both the device UUID and getAllData are turned into path text, giving a URL such as
     * api/{apiVersion}/sync/pull/{uuid}/true.
     */
    @GET("api/{apiVersion}/sync/pull/{deviceIdentifier}/{getAllData}")
    Single<Response<WebApiResponseValue<SyncDataMessage>>> pull(@Header("Authorization") String authorization, @Path("deviceIdentifier") UUID deviceIdentifier, @Path("getAllData") boolean getAllData, @Path("apiVersion") String apiVersion);

    /**
     * The body is a SyncEventsSaveRequest: the device identifier plus its list of event messages.
     */
    @POST("api/{apiVersion}/sync/push")
    Single<Response<WebApiResponseValue<Void>>> push(@Header("Authorization") String authorization, @Body SyncEventsSaveRequest request, @Path("apiVersion") String apiVersion);

    /**
     * The final null segment is fixed text in the URL, not a parameter.
     */
    @GET("api/{apiVersion}/sync/ExistsData/null")
    Single<Response<WebApiResponseValue<Boolean>>> checkExistsData(@Header("Authorization") String authorization, @Path("apiVersion") String apiVersion);
}
