/*
 * Sends group invitation and membership requests to the sync server and, when the user's group
 * changes, resets the local sync state. Every server call first obtains an authentication token,
 * then calls the invitation REST service with the configured API version, and ApiCallHandler turns
 * the response into an ApiCallResult. Accept and reject read the invitation from JSON stored in
 * the notification's url field. A successful accept or leaveGroup continues into onGroupChanged,
 * which backs up the database, deletes all sync events, stores the new group id, requests a full
 * pull and creates new sync events, in that order.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.notification.entity.NotificationEntity;
import com.altenex.myfinances.businesslogic.notification.interfaces.INotificationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationIDData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationRequestData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.GroupMemberData;
import com.altenex.myfinances.businesslogic.sync.infrastructure.ApiCallHandler;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncInvitationService;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.synchronization.backup.services.DbBackupProcessor;

import java.util.ArrayList;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Func1;

public class SyncInvitationService implements ISyncInvitationService {

    private RestService mRestService;
    private AuthenticationService mAuthenticationService;

    /**
     * Resolved through Koin only when getValue is first called, which here happens inside
     * onGroupChanged.
     */
    private Lazy<DbBackupProcessor> backupProcessor = KoinJavaComponent.inject(DbBackupProcessor.class);

    public SyncInvitationService(RestService restService, AuthenticationService authenticationService){
        this.mRestService = restService;
        this.mAuthenticationService = authenticationService;
    }

    @Override
    public Single<ApiCallResult<Void>> inviteUser(final String email) {
        InvitationRequestData data = new InvitationRequestData();
        data.email = email;
        // The language code is lowercased before sending, so a setting of "EN" goes out as "en".
        data.languageCode = SettingsManager.getLanguage().toLowerCase();

        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getInvitationSyncRestService().inviteUser(
                        token.getAuthenticationHeader(),
                        data,
                        SettingsManager.getApiVersion())
        ));
    }

    @Override
    public Single<ApiCallResult<ArrayList<InvitationData>>> listInvitations() {
        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getInvitationSyncRestService().list(
                        token.getAuthenticationHeader(),
                        SettingsManager.getApiVersion())
                ));
    }

    @Override
    public Single<ApiCallResult<Void>> accept(final NotificationEntity entity, final INotificationService notificationService) {

        // The url field holds a JSON-serialised InvitationData; the invitation id sent to the
        // server and the group id used after acceptance both come from it.
        final InvitationData data = GsonConverter.gson().fromJson(entity.getUrl(), InvitationData.class);

        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getInvitationSyncRestService().acceptInvitation(
                        token.getAuthenticationHeader(),
                        new InvitationIDData(data.invitationId),
                        SettingsManager.getApiVersion())
        )).flatMap(new Func1<ApiCallResult<Void>, Single<? extends ApiCallResult<Void>>>() {
            @Override
            public Single<? extends ApiCallResult<Void>> call(ApiCallResult<Void> result) {
                if(result.isSuccess()){
                   // The local group switch runs only after the server accepts, and its Single
                   // replaces the server result.
                   return onGroupChanged(data.groupIdentifier);
                }
                // A failed accept is passed through unchanged and no local state is touched.
                return Single.just(result);
            }
        });
    }

    @Override
    public Single<ApiCallResult<Void>> onGroupChanged(final String groupId){

        // The work runs on subscription, not when onGroupChanged is called, so nothing changes
        // until the returned Single is subscribed.
        return Single.create(new Single.OnSubscribe<ApiCallResult<Void>>() {
            @Override
            public void call(SingleSubscriber<? super ApiCallResult<Void>> singleSubscriber) {

                // A failing backup is only logged; the reset continues regardless.
                try {
                    backupProcessor.getValue().automaticDatabaseBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ISyncEventService syncEventService = new SyncEventService();
                // Pending events from before the switch are discarded, so they are not pushed once
                // the group id below is stored.
                syncEventService.deleteAll();

                AuthPreferences authPreferences = new AuthPreferences();
                authPreferences.setGroupUid(groupId);
                // Makes the next pull send the full-data flag; SyncEventSyncService.pull clears it
                // after a successful response.
                authPreferences.requestPullAllData(true);

                FullSyncEventCreateService fullSyncEventCreateService = new FullSyncEventCreateService();
                // Runs after deleteAll, so the events it creates are not removed by that clear.
                fullSyncEventCreateService.create();

                // Reports success in every case, including when the backup above threw.
                singleSubscriber.onSuccess(ApiCallResult.Success());
            }
        });
    }

    @Override
    public Single<ApiCallResult<Void>> reject(final NotificationEntity entity, final INotificationService notificationService) {

        final InvitationData data = GsonConverter.gson().fromJson(entity.getUrl(), InvitationData.class);
        // Unlike accept, a successful reject is not followed by any local change.
        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getInvitationSyncRestService().rejectInvitation(
                        token.getAuthenticationHeader(),
                        new InvitationIDData(data.invitationId),
                        SettingsManager.getApiVersion())
        ));
    }

    @Override
    public Single<ApiCallResult<ArrayList<GroupMemberData>>> listMembers() {

        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getInvitationSyncRestService().listMembers(
                        token.getAuthenticationHeader(),
                        SettingsManager.getApiVersion())
        ));
    }

    @Override
    public Single<ApiCallResult<Void>> leaveGroup() {
        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getInvitationSyncRestService().leaveGroup(
                        token.getAuthenticationHeader(),
                        SettingsManager.getApiVersion())
        )).flatMap(new Func1<ApiCallResult<String>, Single<? extends ApiCallResult<Void>>>() {
            @Override
            public Single<? extends ApiCallResult<Void>> call(ApiCallResult<String> result) {
                if(result.isSuccess()){
                    // The string from the server is stored as the new group id, and the same reset
                    // as after accepting an invitation is run.
                    return onGroupChanged(result.getValue());
                }
                // toVoid keeps the failure outcome but drops the String type so it matches the
                // method's return type.
                return Single.just(result.toVoid());
            }
        });
    }
}
