/*
 * Declares notification operations: loading from an API, adding from sync invitation data,
 * listing, counting unread, marking read, deleting by id and checking whether a code exists.
 */
package com.altenex.myfinances.businesslogic.notification.interfaces;

import com.altenex.myfinances.businesslogic.notification.entity.NotificationEntity;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationData;

import java.util.ArrayList;

public interface INotificationService {

    void retrieveFromApi();

    void addNotificationsFromSyncApi(ArrayList<InvitationData> invitationData);

    ArrayList<NotificationEntity> getList();

    int getUnreadCount();

    void setRead(long notificationId);

    void delete(long notificationId);

    boolean checkNotificationExists (String code);
}
