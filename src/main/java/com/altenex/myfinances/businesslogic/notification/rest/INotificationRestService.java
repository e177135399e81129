/*
 * Fetches notifications from the notification REST endpoint through Retrofit, filling the API
 * version, project code and language code into the request path.
 */
package com.altenex.myfinances.businesslogic.notification.rest;

import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface INotificationRestService {

    @GET("api/{apiVersion}/notification/Get/{projectCode}/{languageCode}")
    Call<WebApiResponseValue<ArrayList<NotificationData>>> get(@Path("projectCode") String projectCode, @Path("languageCode") String languageCode, @Path("apiVersion") String apiVersion);
}
