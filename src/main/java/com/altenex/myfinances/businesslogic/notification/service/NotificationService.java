/*
 * Keeps notifications in the local Notification table and fills it from two sources: the
 * notification REST API and sharing invitations from the sync API. retrieveFromApi fetches at most
 * once per configured interval and hands a successful list to addNotificationsFromApi. That method
 * sorts the list, de-duplicates by code and spaces out delayed notifications. Both sources build a
 * NotificationEntity and save it with NotificationSaveCommand. Any change that adds, reads or
 * deletes a notification ends with MyFinancesApp.Companion.refreshNotifications().
 */
package com.altenex.myfinances.businesslogic.notification.service;

import android.content.ContentValues;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.common.rest.WebApiResponseValue;
import com.altenex.myfinances.businesslogic.notification.command.NotificationSaveCommand;
import com.altenex.myfinances.businesslogic.notification.entity.NotificationEntity;
import com.altenex.myfinances.businesslogic.notification.entity.NotificationSource;
import com.altenex.myfinances.businesslogic.notification.interfaces.INotificationService;
import com.altenex.myfinances.businesslogic.notification.interfaces.NotificationDataComparator;
import com.altenex.myfinances.businesslogic.notification.query.NotificationCheckExistsQuery;
import com.altenex.myfinances.businesslogic.notification.query.NotificationGetCreateAtIfExistsQuery;
import com.altenex.myfinances.businesslogic.notification.query.NotificationListQuery;
import com.altenex.myfinances.businesslogic.notification.query.NotificationUnreadCountQuery;
import com.altenex.myfinances.businesslogic.notification.rest.INotificationRestService;
import com.altenex.myfinances.businesslogic.notification.rest.NotificationData;
import com.altenex.myfinances.businesslogic.notification.rest.NotificationRestService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationData;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationService extends BaseService implements INotificationService {

    /**
     * Shared database singleton; every query and command in this class runs against it.
     */
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    @Override
    public ArrayList<NotificationEntity> getList() {
        return new NotificationListQuery().Execute(this.dbAdapter);
    }

    @Override
    public void setRead(long id) {
        // Marks the row read by setting a flag, so getUnreadCount's query can exclude it.
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);
        this.dbAdapter.update("Notification", values, id);
        MyFinancesApp.Companion.refreshNotifications();
    }

    @Override
    public void delete(long id) {
        // This is a soft delete: the row stays and only the IsDeleted flag is set.
        ContentValues values = new ContentValues();
        values.put("IsDeleted", 1);
        this.dbAdapter.update("Notification", values, id);
        MyFinancesApp.Companion.refreshNotifications();
    }

    @Override
    public int getUnreadCount() {
        return new NotificationUnreadCountQuery().Execute(this.dbAdapter);
    }

    @Override
    public boolean checkNotificationExists(String code) {
        return new NotificationCheckExistsQuery(code).Execute(this.dbAdapter);
    }

    /**
     * Returns the date the query finds for a stored notification with this code, or null when none
     * exists; addNotificationsFromApi uses null as "never stored".
     */
    private Date getNotificationCreateAtIfExists(String code) {
        return new NotificationGetCreateAtIfExistsQuery(code).Execute(this.dbAdapter);
    }

    private void addFromApi(NotificationData rawNotification) {

        NotificationEntity notification = new NotificationEntity();
        notification.setCode(rawNotification.code);
        notification.setContent(rawNotification.content);
        notification.setDeleted(false);
        notification.setRead(false);
        notification.setTitle(rawNotification.title);
        notification.setUrl(rawNotification.url);

        // Takes the later of createAt and validFrom: createAt day 1 and validFrom day 5 give day
        // 5, while equal dates keep createAt. Both must be non-null.
        notification.setNotificationDate(rawNotification.createAt.before(rawNotification.validFrom) ? rawNotification.validFrom : rawNotification.createAt);

        notification.setSource(NotificationSource.NotificationApi);

        new NotificationSaveCommand(notification).Run(this.dbAdapter);
    }

    private void addFromSyncApi(InvitationData rawNotification) {

        NotificationEntity notification = new NotificationEntity();
        // The invitation id becomes the code, so
        // checkNotificationExists(String.valueOf(invitationId)) finds this row later.
        notification.setCode(String.valueOf(rawNotification.invitationId));
        notification.setContent(String.format(MyFinancesApp.Companion.getInstance().getString(R.string.sync_invitation_notification_template), rawNotification.ownerEmail, rawNotification.invitedEmail));
        notification.setDeleted(false);
        notification.setRead(false);
        notification.setTitle(MyFinancesApp.Companion.getInstance().getString(R.string.sync_invitation_notification_title));
        // The whole invitation is kept as JSON in the url field, so the stored row carries the
        // full invitation payload.
        notification.setUrl(GsonConverter.gson().toJson(rawNotification));

        notification.setNotificationDate(new Date());

        notification.setSource(NotificationSource.SyncApiShareInvitation);

        new NotificationSaveCommand(notification).Run(this.dbAdapter);
    }

    @Override
    public void retrieveFromApi(){

        //check if last sync period has elapsed
        if(!DateUtils.checkTimeHasElapsed(SettingsManager.getNotificationLastCheckDate(), SettingsManager.getNotificationSyncTimeLimit())){
            return;
        }

        // A new Retrofit client is built on every call that gets past the interval check.
        INotificationRestService notificationRestService = (new NotificationRestService()).getNotificationRestService();

        // "MF" and "1.0" are passed as the project code and API version path segments; the
        // language comes from settings.
        notificationRestService.get("MF", SettingsManager.getLanguage(), "1.0").enqueue(new Callback<WebApiResponseValue<ArrayList<NotificationData>>>() {
            @Override
            public void onResponse(Call<WebApiResponseValue<ArrayList<NotificationData>>> call, Response<WebApiResponseValue<ArrayList<NotificationData>>> response) {
                // Unsuccessful HTTP, an empty body or an API-level failure returns early without
                // touching the last check date, so the next call tries again.
                if(response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccess){
                    return;
                }

                addNotificationsFromApi(response.body().value);

                //Refresh last check date
                SettingsManager.setNotificationLastCheckDate(new Date());
            }

            @Override
            public void onFailure(Call<WebApiResponseValue<ArrayList<NotificationData>>> call, Throwable t) {

            }
        });
    }

    private void addNotificationsFromApi(ArrayList<NotificationData> notifications){

        // The sort order set by NotificationDataComparator decides which delayed notification gets
        // added first when several are pending.
        Collections.sort(notifications, new NotificationDataComparator());

        // Counts notifications added in this pass; a single refresh is fired at the end if any
        // were added.
        int refreshNotificationIfGreaterThan = 0;

        // Holds the latest date a delayed notification was shown, taken either from stored rows or
        // from "now" after adding one. Each further delayed notification is measured against it.
        Date lastAddedDelayedNotificationError = null;

        for(NotificationData apiNfy: notifications){

            boolean notificationAdded = false;

            // A notification that is not delayed is added once, the first time its code is seen.
            if(!apiNfy.isDelayed()){
                if(!this.checkNotificationExists(apiNfy.code)){
                    this.addFromApi(apiNfy);
                    notificationAdded = true;
                }
            }
            else{
                // isDelayed guarantees delay is non-null in this branch, so unboxing it below
                // cannot fail.
                Date lastAddedDateTime = this.getNotificationCreateAtIfExists(apiNfy.code);

                // An already stored delayed notification is never re-added. Its date only pushes
                // the tracker forward to the latest stored one.
                if(lastAddedDateTime != null){

                    if(lastAddedDelayedNotificationError != null){

                        if(lastAddedDateTime.after(lastAddedDelayedNotificationError)){
                            lastAddedDelayedNotificationError = lastAddedDateTime;
                        }

                        continue;
                    }
                    else{
                        lastAddedDelayedNotificationError = lastAddedDateTime;
                        continue;
                    }
                }
                else{
                    // With no delayed notification stored or added yet, the first unseen one is
                    // added right away.
                    if(lastAddedDelayedNotificationError == null){

                        this.addFromApi(apiNfy);
                        notificationAdded = true;

                        lastAddedDelayedNotificationError = new Date();
                    }
                    else{
                        // Otherwise it waits delay days after the tracker. For example, a tracker
                        // on day 10 and a delay of 3 allow adding only once now is past day 13.
                        Calendar lastAddedDateExpected = Calendar.getInstance();
                        lastAddedDateExpected.setTime(lastAddedDelayedNotificationError);
                        lastAddedDateExpected.add(Calendar.DATE, apiNfy.delay);

                        Date now = new Date();
                        if(now.after(lastAddedDateExpected.getTime())){

                            this.addFromApi(apiNfy);
                            notificationAdded = true;

                            // Resetting the tracker to now means that, in the same pass, a second
                            // unseen delayed notification with a positive delay is not added.
                            lastAddedDelayedNotificationError = new Date();
                        }
                    }
                }
            }

            if(notificationAdded){
                refreshNotificationIfGreaterThan++;
            }
        }

        if(refreshNotificationIfGreaterThan > 0){
            MyFinancesApp.Companion.refreshNotifications();
        }
    }

    @Override
    public void addNotificationsFromSyncApi(ArrayList<InvitationData> notifications){

        int refreshNotificationIfGreaterThan = 0;

        // Read once before the loop; a null value means no home screen is active.
        HomeActivity activeHomeActivity =  MyFinancesApp.Companion.getInstance().getActiveHomeActivity();

        for(InvitationData notification: notifications){

            // Invitations already stored under their id are skipped, so repeated sync messages do
            // not duplicate rows.
            if(!this.checkNotificationExists(String.valueOf(notification.invitationId))){

                this.addFromSyncApi(notification);
                refreshNotificationIfGreaterThan++;

                //if no activity is in foreground just save the notification in the database, do not show it
                if(activeHomeActivity == null){
                    // Moves on to the next invitation, so later invitations in the list are still
                    // saved during this call.
                    continue;
                }
            }

            // This runs inside the loop. Once any invitation has been saved, each later iteration
            // that reaches here refreshes again, including iterations for invitations that already
            // existed.
            if(refreshNotificationIfGreaterThan > 0){
                MyFinancesApp.Companion.refreshNotifications();
            }
        }
    }
}
