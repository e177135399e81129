/*
 * Shows the members of the user's sync group and lets the user invite someone or leave the group.
 * initializeControls wires the REST, authentication, invitation and error-resolving services
 * together, then starts an asynchronous member load whose result is drawn on the main thread as
 * one inflated text row per member email. The leave-group button, which the load makes visible
 * when it returns more than one member, opens a confirmation dialog whose positive action calls
 * leaveGroup and sends the activity back to its home fragment. Both requests are held as
 * subscriptions so onDestroyView can cancel whichever is still pending.
 */
package com.altenex.myfinances.sync.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationDataStorage;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.GroupMemberData;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.IApiCallErrorResolver;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncInvitationService;
import com.altenex.myfinances.businesslogic.sync.services.SyncInvitationService;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.sync.ApiCallErrorResolver;
import com.altenex.myfinances.sync.InviteHelper;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SyncGroupMembersView extends BaseFragment {

    // region Fields
    LinearLayout listMembersHolder;
    /**
     * Built fresh in initializeControls each time the view is set up, so they live no longer than
     * this fragment's view.
     */
    AuthenticationService mAuthenticationService;
    IAuthenticationDataStorage mAuthenticationDataStorage;
    RestService mRestService;
    ISyncInvitationService mSyncInvitationService;
    IApiCallErrorResolver mApiCallErrorResolver;

    /**
     * The success paths and onDestroyView unsubscribe and null these; a failed request leaves its
     * field set until onDestroyView releases it.
     */
    Subscription listMembersSubscription;
    Subscription leaveGroupSubscription;
    // endregion

    // region getFragmentTitle
    public String getFragmentTitle(Context context) {
        return getString(R.string.sync_group_members);
    }
    // endregion

    public void initializeControls(View view, Bundle savedInstanceState) {
        mRestService = new RestService();
        mAuthenticationDataStorage = new AuthenticationSharedPreferences(getActivity());

        // The silent sign-in lambda and the error resolver cast the activity to HomeActivity, so
        // this fragment needs that host; the lambda reads the activity only when it is called.
        mAuthenticationService = new AuthenticationService(
                // silent sign in
                () -> ((HomeActivity) getActivity()).getGoogleSignInClient().signInSilent()
                , mAuthenticationDataStorage,
                // rest caller
                new AuthenticationRestServiceProvider() );

        // The invitation service gets the same RestService and AuthenticationService instances
        // built above.
        mSyncInvitationService = new SyncInvitationService(mRestService,mAuthenticationService);

        mApiCallErrorResolver = new ApiCallErrorResolver(
                mAuthenticationDataStorage,
                ((HomeActivity)getActivity()).getGoogleSignInClient());


        view.findViewById(R.id.sync_invite_button).setOnClickListener
                (v -> this.onInviteUser());

        listMembersHolder = view.findViewById(R.id.syncSettingsGroupMembersHolder);

        // Work runs on a new thread and results come back on the main thread, where the callback
        // is allowed to edit views.
        this.listMembersSubscription = this.mSyncInvitationService.listMembers()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result->{
                    if(result.isSuccess()) {
                        ArrayList<GroupMemberData> members = result.getValue();

                        // Clearing first keeps a repeated load from listing the same members
                        // twice.
                        listMembersHolder.removeAllViews();

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);

                        for (GroupMemberData member :
                                members) {

                            // With attachToRoot false the row takes the holder's layout params but
                            // is added by hand below; the row layout's root must be a TextView or
                            // this cast fails.
                            TextView text = (TextView) inflater.inflate(R.layout.row_group_member,
                                    listMembersHolder,false);
                            text.setText(member.email);

                            listMembersHolder.addView(text);
                        }

                        // A list of one member leaves the button as the layout set it, while two
                        // or more make it visible; an empty list draws no rows and leaves it too.
                        if(members.size() > 1 ) {
                            view.findViewById(R.id.action_sync_leave_group).setVisibility(View.VISIBLE);
                        }

                        listMembersSubscription.unsubscribe();
                        listMembersSubscription = null;
                    } else {
                        // Failed results go to the resolver with the app-wide message display.
                        mApiCallErrorResolver.resolve(result, MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                    }

                }, e-> {
                    // A thrown error becomes a connection-error result carrying the exception
                    // message, so it takes the same resolver path as an API failure.
                    e.printStackTrace();
                    mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(e.getMessage()), MyFinancesApp.Companion.getInstance().getApiMessageDisplay());
                });

        view.findViewById(R.id.action_sync_leave_group).setOnClickListener(v->this.onLeaveGroup());

        refresh();
    }

    /**
     * Nothing is sent until the user confirms; only the dialog's positive action starts the
     * request.
     */
    private void onLeaveGroup() {

        ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.leave_group_confiramation));
        dialog.setPositiveBtnLabel(getString(R.string.sync_leave_group));
        dialog.setPositiveAction((message,b) -> {

            leaveGroupSubscription =
                    mSyncInvitationService.leaveGroup()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result->{
                                // On failure a generic connection error is shown and the user
                                // stays on this screen.
                                if (!result.isSuccess()) {
                                    new AlertDialog.Builder(getActivity()).setMessage(R.string.error_connecting_api).show();
                                    return;
                                }

                                // Return to Home Screen

                                ((HomeActivity)getActivity()).forceHomeFragment();

                                // This subscription is also cancelled in onDestroyView, so the
                                // callback does not run after the view is gone.
                                leaveGroupSubscription.unsubscribe();
                                leaveGroupSubscription = null;

                            },e->{
                                // A thrown error shows the same alert as a failed result.
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.error_connecting_api)
                                        .show();

                            });

        });

        dialog.show(getFragmentManager(),"ConfirmationDialogTag");
    }

    private void onInviteUser() {
        (new InviteHelper()).onInviteUser((HomeActivity) getActivity());
    }

    /**
     * Cancels a pending member load or leave request so its callback cannot touch views or the
     * activity after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(this.listMembersSubscription != null)
        {
            this.listMembersSubscription.unsubscribe();
            this.listMembersSubscription = null;
        }

        if(this.leaveGroupSubscription != null)
        {
            this.leaveGroupSubscription.unsubscribe();
            this.leaveGroupSubscription = null;
        }
    }

    @Override
    protected int getFragmentIdentifier() {
        // Layout resource this fragment's view is built from.
        return R.layout.fragment_sync_group_members;
    }

    @Override
    public String getFragmentTag() {
        return "c120df89-cd22-4ce3-bf7a-76e9a6bc2ef0";
    }

}
