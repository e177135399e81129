/*
 * Retrofit declaration of three backend calls: authenticate and createUser send a Google token in
 * the GoogleToken header, while refreshToken puts the refresh token in the URL path. Each returns
 * an rx Single of the raw Retrofit Response, so callers can check the HTTP status as well as the
 * WebApiResponse body.
 */
package com.altenex.myfinances.businesslogic.authentication.contract;

import com.altenex.myfinances.businesslogic.common.rest.WebApiResponse;
import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface IAuthenticationRestService {

    @POST("api/{apiVersion}/authentication/Authenticate/")
    public Single<Response<WebApiResponseValue<AuthenticationResponse>>> authenticate(@Header("GoogleToken") String googleToken, @Path("apiVersion") String apiVersion);

    @POST("api/{apiVersion}/user/Create/")
    public Single<Response<WebApiResponse>> createUser(@Header("GoogleToken") String googleToken, @Path("apiVersion") String apiVersion, @Body CreateUserRequest request);

    @GET("api/{apiVersion}/authentication/Refresh/{refreshToken}")
    Single<Response<WebApiResponseValue<AuthenticationResponse>>> refreshToken(@Path("refreshToken") String refreshToken, @Path("apiVersion") String version);
}
