/*
 * Declares asynchronous group and invitation calls: leaving a group, inviting by email, reporting
 * a group change by owner public id, accepting or rejecting an invitation, and listing members and
 * invitations.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.businesslogic.notification.entity.NotificationEntity;
import com.altenex.myfinances.businesslogic.notification.interfaces.INotificationService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.GroupMemberData;

import java.util.ArrayList;

import rx.Single;

public interface ISyncInvitationService {
    Single<ApiCallResult<Void>> leaveGroup();
    Single<ApiCallResult<Void>> inviteUser(String email);
    Single<ApiCallResult<Void>> onGroupChanged(String ownerPublicId);
    /**
     * Accept and reject receive a NotificationEntity together with an INotificationService,
     * instead of an invitation id.
     */
    Single<ApiCallResult<Void>> reject(NotificationEntity notification, INotificationService notificationService);
    Single<ApiCallResult<Void>> accept(NotificationEntity notification, INotificationService notificationService);
    Single<ApiCallResult<ArrayList<GroupMemberData>>> listMembers();
    Single<ApiCallResult<ArrayList<InvitationData>>> listInvitations();
}
