/*
 * Retrofit contract for device calls: registering a device by name and UUID, and updating its pull
 * date. Both are authorized POSTs with the API version in the path, returning a Single of the raw
 * Response with no body value.
 */
package com.altenex.myfinances.businesslogic.sync.contract;

import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;
import com.altenex.myfinances.businesslogic.sync.contract.messages.DeviceRegisterRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.DeviceRequest;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface IDeviceSyncRestService {

    @POST("api/{apiVersion}/device/Register/")
    Single<Response<WebApiResponseValue<Void>>> register(@Header("Authorization") String authorization, @Body DeviceRegisterRequest request, @Path("apiVersion") String apiVersion);

    /**
     * Only the device UUID is sent in the body; no date is included in the request.
     */
    @POST("api/{apiVersion}/device/UpdatePullDate/")
    Single<Response<WebApiResponseValue<Void>>> updatePullDate(@Header("Authorization") String authorization, @Body DeviceRequest request, @Path("apiVersion") String apiVersion);

}
