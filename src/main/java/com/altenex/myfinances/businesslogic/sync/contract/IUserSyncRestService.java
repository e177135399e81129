/*
 * Retrofit contract for user account calls: going offline, deactivating, fetching the creation
 * context and creating a user. All take the Authorization header value and API version, and return
 * a Single of the raw Response wrapping a WebApiResponseValue.
 */
package com.altenex.myfinances.businesslogic.sync.contract;

import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;
import com.altenex.myfinances.businesslogic.sync.contract.messages.CreateUserRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.CreationContextResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface IUserSyncRestService {

    /**
     * goOffline and deactivate are GETs that send only the header and version and return no value.
     */
    @GET("api/{apiVersion}/user/offline")
    Single<Response<WebApiResponseValue<Void>>> goOffline(@Header("Authorization") String authorization, @Path("apiVersion") String apiVersion);

    @GET("api/{apiVersion}/user/Deactivate")
    Single<Response<WebApiResponseValue<Void>>> deactivate(@Header("Authorization") String authorization, @Path("apiVersion") String apiVersion);

    /**
     * The reply holds trial, subscription, user and permission flags plus a list of invitations.
     */
    @GET("api/{apiVersion}/user/GetCreationContext")
    Single<Response<WebApiResponseValue<CreationContextResponse>>>  getCreationContext(@Header("Authorization") String authorization, @Path("apiVersion") String apiVersion);

    /**
     * The body carries a group id and an exchange code; the response value is a string.
     */
    @POST("api/{apiVersion}/user/CreateUser/")
    Single<Response<WebApiResponseValue<String>>>  createUser(@Header("Authorization") String authorization, @Body CreateUserRequest request, @Path("apiVersion") String apiVersion);

}
