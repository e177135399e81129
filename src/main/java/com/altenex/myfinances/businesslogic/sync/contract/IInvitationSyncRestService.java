/*
 * Retrofit contract for group invitations and membership: listing invitations, inviting a user by
 * email, accepting or rejecting an invitation, leaving the group and listing its members. Every
 * call needs the Authorization header value and an apiVersion path segment. Each returns a Single
 * of the raw Retrofit Response, so the caller handles HTTP status and the WebApiResponseValue
 * body.
 */
package com.altenex.myfinances.businesslogic.sync.contract;

import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationIDData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationRequestData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.GroupMemberData;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface IInvitationSyncRestService {

    /**
     * Returns InvitationData entries, which compare equal by invitationId alone.
     */
    @GET("api/{apiVersion}/invitation/List/")
    Single<Response<WebApiResponseValue<ArrayList<InvitationData>>>> list(@Header("Authorization") String authorization, @Path("apiVersion") String apiVersion);

    /**
     * The body carries the invited email and a language code.
     */
    @POST("api/{apiVersion}/invitation/InviteUser/")
    Single<Response<WebApiResponseValue<Void>>>  inviteUser(@Header("Authorization") String authorization, @Body InvitationRequestData request, @Path("apiVersion") String apiVersion);

    /**
     * Accept and reject use the same InvitationIDData body, which holds only the invitation id.
     */
    @POST("api/{apiVersion}/invitation/Accept/")
    Single<Response<WebApiResponseValue<Void>>>  acceptInvitation(@Header("Authorization") String authorization, @Body InvitationIDData request, @Path("apiVersion") String apiVersion);

    @POST("api/{apiVersion}/invitation/Reject/")
    Single<Response<WebApiResponseValue<Void>>>  rejectInvitation(@Header("Authorization") String authorization, @Body InvitationIDData request, @Path("apiVersion") String apiVersion);

    /**
     * A POST without a request body, sending only the header and path; its response value is a
     * string.
     */
    @POST("api/{apiVersion}/group/Leave/")
    Single<Response<WebApiResponseValue<String>>> leaveGroup(@Header("Authorization") String authorization, @Path("apiVersion") String apiVersion);

    /**
     * Members come back as a list of GroupMemberData.
     */
    @GET("api/{apiVersion}/group/ListUsers/")
    Single<Response<WebApiResponseValue<ArrayList<GroupMemberData>>>> listMembers(@Header("Authorization") String authorization, @Path("apiVersion") String apiVersion);
}
