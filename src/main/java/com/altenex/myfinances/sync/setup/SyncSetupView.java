/*
 * Runs the account and sync setup screen as a fragment. The offline path starts the app directly.
 * The online path is a chain of asynchronous steps, each calling the next only on success: Google
 * connection, app version check, account selection, server user creation, token fetch, creation
 * context, an optional group choice or purchase, sync user creation, device registration, a data
 * check and local preparation. The services built in onCreateView share one preferences object and
 * one sign-in client, so that method must run before any click can start the chain. Failures
 * either hide the progress dialog and alert, or go to the error resolver with the message display.
 */
package com.altenex.myfinances.sync.setup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.billing.BillingActivity;
import com.altenex.myfinances.businesslogic.authentication.interfaces.CreateUserResult;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.CreationContextResponse;
import com.altenex.myfinances.businesslogic.sync.contract.messages.InvitationData;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.IApiCallErrorResolver;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncUserService;
import com.altenex.myfinances.businesslogic.sync.services.FullSyncEventCreateService;
import com.altenex.myfinances.businesslogic.sync.services.SyncApplicationService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncUserService;
import com.altenex.myfinances.common.base.OnBackPressedListener;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.regulations.RegulationDialog;
import com.altenex.myfinances.regulations.RegulationType;
import com.altenex.myfinances.sync.ApiCallErrorResolver;
import com.altenex.myfinances.sync.GoogleSignInClient;
import com.altenex.myfinances.sync.IApiMessageDisplay;
import com.altenex.myfinances.synchronization.backup.services.DbBackupProcessor;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SyncSetupView extends SyncSetupBaseView implements OnBackPressedListener {

    /**
     * Argument key for the register-mode flag; when the arguments or the key are missing,
     * registerMode stays false, which is login mode.
     */
    private static final String REGISTER_MODE_KEY = "REGISTER_MODE_KEY";

    /**
     * Request code used when launching BillingActivity; onActivityResult below acts only on the
     * sign-in request code.
     */
    public static final int BUY_PREMIUM_REQUEST_CODE = 6307;

    /**
     * Bound together with its onChangeMode click by the binding class, so it is set only after
     * ButterKnife.bind.
     */
    @BindView(R.id.changeMode)
    TextView changeView;

    @BindView(R.id.sync_setup_login_text)
    TextView loginText;

    /**
     * Picks both texts in initializeControls; it is never changed in place, since switching modes
     * builds a new fragment.
     */
    private boolean registerMode = false;

    /**
     * Created in onCreateView; the authentication service, the error resolver and createSyncUser
     * (through its exchange code) all use this same instance.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private AuthenticationService mAuthenticationService;

    private ISyncUserService mSyncUserService;

    /**
     * Shared store for sign-in state: connectGoogleClient clears only auth data, while
     * signInWithGoogle clears everything.
     */
    private AuthenticationSharedPreferences mAuthenticationSharedPreferences;

    private IApiCallErrorResolver mApiCallErrorResolver;

    private IApiMessageDisplay mApiMessageDisplay;

    private RestService mRestService;

    /**
     * Resolved from Koin only on the first getValue call, which happens in prepareApplication.
     */
    private Lazy<DbBackupProcessor> backupProcessor = KoinJavaComponent.inject(DbBackupProcessor.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        final View view = inflater.inflate(R.layout.fragment_sync_setup, container, false);

        // Must come before initializeControls, which reads changeView and loginText.
        ButterKnife.bind(this, view);

        initializeControls(view, savedInstanceState);

        // Construction order matters: preferences feed the client, and the client feeds the
        // authentication service and the resolver.
        mAuthenticationSharedPreferences = new AuthenticationSharedPreferences(this.getActivity());

        mGoogleSignInClient = new GoogleSignInClient(this.mAuthenticationSharedPreferences);
        mGoogleSignInClient.setup(getActivity());

        // The service receives a callback that performs a silent sign-in through the same client,
        // rather than a fixed credential.
        mAuthenticationService = new AuthenticationService(() -> mGoogleSignInClient.signInSilent(),
                mAuthenticationSharedPreferences,
                new AuthenticationRestServiceProvider());

        mRestService = new RestService();

        mSyncUserService = new SyncUserService(mRestService, mAuthenticationService);

        mApiCallErrorResolver = new ApiCallErrorResolver(mAuthenticationSharedPreferences, mGoogleSignInClient);

        mApiMessageDisplay = new SetupApiMessageDisplay(this);

        return view;
    }

    /**
     * Keeps the flag in the fragment arguments, which the platform restores when the fragment is
     * recreated.
     */
    public static SyncSetupView newInstance(boolean registerMode) {
        SyncSetupView fragment = new SyncSetupView();
        Bundle args = new Bundle();
        args.putBoolean(REGISTER_MODE_KEY, registerMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initializeControls(View containerView, Bundle savedInstanceState) {
        super.initializeControls(containerView, savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey(REGISTER_MODE_KEY))
                this.registerMode = getArguments().getBoolean(REGISTER_MODE_KEY);
        }

        containerView.findViewById(R.id.singupLater)
                .setOnClickListener(v -> onUseOffline());

        containerView.<SignInButton>findViewById(R.id.setupSignInGoogle)
                .setOnClickListener(v -> onUseOnline());

        // Each text shows the opposite option; for example, with registerMode true the link offers
        // login and the body shows the register text.
        changeView.setText(registerMode ? R.string.sync_setup_login_link : R.string.sync_setup_register_link);
        loginText.setText(registerMode ? R.string.sync_setup_register_text : R.string.sync_setup_login_text);

        // OR-ing adds underlining without clearing any paint flags already set.
        changeView.setPaintFlags(changeView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick(R.id.syncSetupPrivacyPolicy)
    void onPrivacyPolicy() {
        RegulationDialog dialog = new RegulationDialog(RegulationType.PersonalDataProcessing);
        dialog.show(getActivity(), R.string.setup_accept_regulations_label);
    }

    @OnClick(R.id.syncSetupTermsOfService)
    void onTermsOfService() {
        RegulationDialog dialog = new RegulationDialog(RegulationType.Eula);
        dialog.show(getActivity(), R.string.eula);
    }

    @OnClick(R.id.changeMode)
    void onChangeMode() {
        // Replaces this screen with a new instance whose flag is flipped, so both texts are
        // recomputed from fresh arguments.
        getSetupActivity().startFragment(SyncSetupView.newInstance(!registerMode));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when onCreateView never ran; the empty handlers keep an RxJava error from going
        // unhandled when the result is not needed.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.disconnectGoogleApi().subscribe((success) -> {
            }, error -> {
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult: request code:" + requestCode + ", result code:" + resultCode);

        // 644 is the Google sign-in request code
        if (requestCode == GoogleSignInClient.RC_SIGN_IN) {
            // Every other request code, including BUY_PREMIUM_REQUEST_CODE, is ignored here.
            mGoogleSignInClient.onGoogleActivityResult(data);
        }
    }

    /**
     * Also reached from the back button, so leaving setup always continues in offline mode.
     */
    public void onUseOffline() {
        getSetupActivity().startApp();
    }

    private void onUseOnline() {
        log("onUseOnline");
        // Checked before any progress dialog is shown, so this early return has nothing to hide.
        if (!MyFinancesApp.Companion.isNetworkConnected()) {
            alert(R.string.no_network_connection);
            return;
        }

        int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getSetupActivity());

        if (response != ConnectionResult.SUCCESS) {
            log("onUseOnline - google play services is missing");
            // When Play services are missing, the chain stops here with the platform's resolution
            // dialog, using request code 1122.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(response, getSetupActivity(), 1122);
            dialog.show();
        } else {
            log("onUseOnline - google play services ok");
            connectGoogleClient();
        }
    }

    private void connectGoogleClient() {
        log("connecting google client");

        // Each later step swaps the message by calling showProgressDialog again; the terminal
        // alert branches in this class hide it first.
        showProgressDialog(R.string.sync_connecting_google_api);

        // Stored auth data is dropped before connecting, so the later token fetch does not start
        // from an earlier session.
        mAuthenticationSharedPreferences.clearAuthData();

        mGoogleSignInClient.connectGoogleApi().subscribe(success -> {
            if (success) {
                checkVersion();
            } else {
                hideProgressDialog();
                alert(R.string.sync_cannot_connect_to_google);
            }
        });
    }

    private void checkVersion() {
        log("checkVersion");

        showProgressDialog(R.string.sync_checking_app_version);

        SyncApplicationService syncApplicationService = new SyncApplicationService(mRestService);

        // The request runs on a new thread and the result is delivered on the main thread, because
        // the handlers show dialogs.
        syncApplicationService.checkAppVersion()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        signInWithGoogle();
                    } else {
                        mApiCallErrorResolver.resolve(result, mApiMessageDisplay);
                    }
                }, error -> {
                    // A thrown error becomes a ConnectionError carrying its message, so it goes
                    // through the same resolver as server failures.
                    mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(error.getMessage()), mApiMessageDisplay);
                });
    }

    private void signInWithGoogle() {
        mAuthenticationSharedPreferences.clearAll();

        showProgressDialog(R.string.sync_select_account);
        // Account selection starts only after signOut emits.
        mGoogleSignInClient.signOut().subscribe((unused) -> {
            mGoogleSignInClient.signIn(SyncSetupView.this, new GoogleSignInClient.SignInCallback() {
                @Override
                public void onSuccess() {
                    createUser();
                }

                @Override
                public void onFailure() {
                    hideProgressDialog();
                    alert(R.string.sync_error_account_selection_cancelled);
                }
            });
        });
    }

    private void createUser() {
        showProgressDialog(R.string.sync_creating_account_on_server);

        mAuthenticationService.createUser(true, false)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Log.e("AuthApiCreateResult", "onSuccess");
                    // USER_ALREADY_EXISTS counts as success: success or existing user leads to
                    // authenticate, missing consent gets a consent alert, and any other error gets
                    // a generic alert.
                    if (!result.isSuccess() && result.getError() != CreateUserResult.error.USER_ALREADY_EXISTS) {
                        if (result.getError() == CreateUserResult.error.PROCESSING_DATA_CONSENT_MISSING) {
                            Log.e("AuthApiCreateResult", "PROCESSING_DATA_CONSENT_MISSING");
                            hideProgressDialog();
                            alert(R.string.dialog_accept_personal_data_processing_consent);
                        } else {
                            Log.e("AuthApiCreateResult", "no ok");
                            hideProgressDialog();
                            alert(R.string.error_connecting_api);
                        }
                    } else {
                        Log.e("AuthApiCreateResult", "isSuccess or already exists");
                        authenticate();
                    }

                }, error -> {
                    hideProgressDialog();
                    Log.e("AuthApiCreateResult", "error");
                    alert(R.string.error_connecting_api);
                });

    }

    private void authenticate() {
        log("authenticate");

        mAuthenticationService.getAuthenticationToken()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    // A null token is treated the same as a failed call.
                    if (token != null) {
                        getCreationContext();
                    } else {
                        hideProgressDialog();
                        alert(R.string.error_connecting_api);
                    }
                }, error -> {
                    hideProgressDialog();
                    alert(R.string.error_connecting_api);
                });

    }

    private void getCreationContext() {
        log("getCreationContext");

        // subscribeOn still moves the request off the main thread even though it follows
        // observeOn; observeOn only sets the thread that delivers results.
        mSyncUserService.getCreationContext()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        handleCreationContextResult(result.getValue());
                    } else {
                        mApiCallErrorResolver.resolve(result, mApiMessageDisplay);
                    }
                }, error -> {
                    hideProgressDialog();
                    mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(error.getMessage()), mApiMessageDisplay);
                });
    }

    private void handleCreationContextResult(CreationContextResponse response) {

        ArrayList<InvitationData> invitations = response.invitations;

        // Invitations win over the subscription check. For example, with no invitations and both
        // canStartFreeTrial and hasValidSubscription false, billing opens; if either is true, the
        // user is created with no group.
        if (invitations != null && invitations.size() > 0) {
            showInvitationsList(invitations);
        } else if (!canRegisterWithoutPurchaseNewSubscription(response)) {
            showBuyPremium();
        } else {
            createSyncUser(null);
        }
    }

    /**
     * True when the server allows registration through a free trial or an existing subscription.
     */
    private boolean canRegisterWithoutPurchaseNewSubscription(CreationContextResponse response) {
        return response.canStartFreeTrial || response.hasValidSubscription;
    }

    private void showInvitationsList(ArrayList<InvitationData> invitations) {
        // Stands for the user's own group; the groupIdentifier it holds as constructed here is
        // what gets sent when it is chosen.
        InvitationData noGroupData = new InvitationData();

        hideProgressDialog();

        // Keyed by display label: the own-group label plus each owner email. Duplicate emails keep
        // only the last invitation, and an email equal to the label would replace the own-group
        // entry.
        HashMap<String, InvitationData> map = new HashMap<>();
        map.put(getString(R.string.sync_setup_my_own_group), noGroupData);

        for (InvitationData invitationData : invitations) {
            map.put(invitationData.ownerEmail, invitationData);
        }

        GroupSelectDialog dialog = new GroupSelectDialog();

        // The choice resumes the chain with no progress dialog shown until registerDevice shows
        // one again.
        dialog.build(getActivity(), invitation -> {
            createSyncUser(invitation.groupIdentifier);
        }, map).show();
    }

    /**
     * Public and ends the chain; nothing in this class continues setup after billing returns.
     */
    public void showBuyPremium() {
        hideProgressDialog();
        Intent activity = new Intent(getActivity(), BillingActivity.class);
        startActivityForResult(activity, BUY_PREMIUM_REQUEST_CODE);
    }

    private void createSyncUser(String groupIdentifier) {
        log("createSyncUser");

        // Sends the exchange code from the Google sign-in together with the chosen group, or null
        // for the own group.
        mSyncUserService.createUser(mGoogleSignInClient.getExchangeCode(), groupIdentifier)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        registerDevice();
                    } else {
                        mApiCallErrorResolver.resolve(result, mApiMessageDisplay);
                    }
                }, error -> {
                    hideProgressDialog();
                    mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(error.getMessage()), mApiMessageDisplay);
                });
    }

    private void registerDevice() {
        showProgressDialog(R.string.sync_setup_registering_device);

        // A new random device id is made on every setup and stored before the server call, so it
        // stays saved even when registration fails.
        UUID deviceId = UUID.randomUUID();
        // The platform ANDROID_ID is sent along with the random id.
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        authPreferences.setDeviceId(deviceId);

        mSyncUserService.registerDevice(androidId, deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        checkDataExists();
                    } else {
                        mApiCallErrorResolver.resolve(result, mApiMessageDisplay);
                    }
                }, error -> {
                    hideProgressDialog();
                    mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(error.getMessage()), mApiMessageDisplay);
                });
    }

    private void checkDataExists() {
        showProgressDialog(R.string.sync_checking_data);

        mSyncUserService.existsData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        // The value tells whether the server already holds data, which decides
                        // below whether the local database is emptied.
                        prepareApplication(result.getValue());
                    } else {
                        mApiCallErrorResolver.resolve(result, mApiMessageDisplay);
                    }
                }, error -> {
                    hideProgressDialog();
                    mApiCallErrorResolver.resolve(ApiCallResult.ConnectionError(error.getMessage()), mApiMessageDisplay);
                });
    }

    private void prepareApplication(boolean serverHasData) {
        // Sync is enabled before the backup; a failed backup is only logged, so setup still goes
        // on.
        SettingsManager.setSyncEnabled(true);

        try {
            backupProcessor.getValue().automaticDatabaseBackup();
        } catch (Exception throwable) {
            Timber.e(throwable);
        }

        // When the server already holds data, the local database is replaced with an empty one so
        // that the server data is pulled in instead of merged; the backup above keeps the local data.
        if (serverHasData) {
            DatabaseAdapter.createEmptyDatabase();
        }

        SyncEventService syncEventService = new SyncEventService();
        // Pending sync events are deleted before the full set is created, so the two are not
        // mixed.
        syncEventService.deleteAll();

        FullSyncEventCreateService fullSync = new FullSyncEventCreateService();
        fullSync.create();

        // Hidden before leaving, because startApp moves away from this screen.
        hideProgressDialog();

        getSetupActivity().startApp();
    }

    @Override
    public boolean onBackPressed() {
        onUseOffline();
        // Returning true consumes the back press after switching to offline mode.
        return true;
    }

}
