/*
 * Extends the base navigation drawer with a sync header and an expandable accounts panel.
 * onCreateView inflates the base layout, looks up the extra views and calls initializeSyncSection.
 * That method shows either the sync-on header, with user, last pull date and the sync-now,
 * settings and invite actions, or the sync-off header, which starts manual setup. The accounts
 * button toggles isExpanded, which swaps the regular menu for an AccountManageView hosted in
 * frameLayout; that view calls back through onSetContext to jump home. Closing the drawer
 * collapses the panel without animation, and onResume refreshes the sync spinner and date.
 */
package com.altenex.myfinances.home.navigationdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.account.list.manage.AccountManageView;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.services.SyncBackgroundService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.loaders.LoadProfileImage;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.infrastructure.analytics.Analytics;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.sync.InviteHelper;
import com.altenex.myfinances.system.MyFinancesApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class MyFinancesNavigationDrawer extends NavigationDrawerFragment implements IAccountManageDrawerListener {

    /**
     * Tag under which AccountManageView is added to the fragment manager.
     */
    private static final String ACCOUNT_MANAGE_VIEW_TAG = "ACCOUNT_MANAGE_VIEW_TAG";

    private Button accountButton;
    private FrameLayout frameLayout;
    /**
     * True while the accounts panel is shown; the account button passes its negation, so each
     * click toggles the state.
     */
    private boolean isExpanded;
    private LinearLayout navigationDrawerContent;

    View syncOffSection;

    View syncOnSection;

    TextView syncUserEmail;

    TextView lastSyncDateText;

    View syncNowButton;

    View syncOnSettingsAction;

    View syncInviteAction;

    CircleImageView profilePicture;

    private Analytics analytics = new Analytics();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the shared drawer layout, and the lookups below search inside
        // it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        frameLayout = view.findViewById(R.id.account_content_fragment);
        navigationDrawerContent = view.findViewById(R.id.navigation_drawer_content);
        accountButton = view.findViewById(R.id.account_button);
        // Passes the opposite of the current state, e.g. collapsed (false) becomes true and
        // expands.
        accountButton.setOnClickListener(v -> onAccountButtonClick(!isExpanded));

        syncOffSection = view.findViewById(R.id.drawer_sync_off_header);
        syncOnSection = view.findViewById(R.id.drawer_sync_on_header);

        syncUserEmail = view.findViewById(R.id.sync_user_name);
        lastSyncDateText = view.findViewById(R.id.last_sync_date);
        syncNowButton = view.findViewById(R.id.sync_now_action);
        syncOnSettingsAction = view.findViewById(R.id.sync_settings_action);
        syncInviteAction = view.findViewById(R.id.invite_action);
        profilePicture = view.findViewById(R.id.profile_image);

        // Must follow the lookups above, since it reads these view fields.
        initializeSyncSection();

        return view;
    }

    /**
     * Reads the sync setting anew on each call, so a later call reflects a changed setting;
     * setOnClickListener replaces earlier listeners, so repeated calls do not stack handlers.
     */
    public void initializeSyncSection() {
        boolean isSyncEnabled = SettingsManager.isSyncEnabled();
        if (isSyncEnabled) {
            syncOffSection.setVisibility(View.GONE);
            syncOnSection.setVisibility(View.VISIBLE);

            AuthPreferences authPreferences = new AuthPreferences(getContext());
            syncUserEmail.setText(authPreferences.getUser());

            // Records SyncSettings as the pending target and clears the checked item instead of
            // navigating directly; the base class's onDrawerClosed dispatches the pending
            // identifier once the drawer has closed.
            syncOnSettingsAction.setOnClickListener(v -> {
                selectedIdentifier = FragmentIdentifier.SyncSettings;
                if (activeMenuItem != null) {
                    activeMenuItem.setChecked(false);
                    activeMenuItem = null;
                }
                drawerLayout.closeDrawers();
            });

            syncInviteAction.setOnClickListener(v -> new InviteHelper().onInviteUser((HomeActivity) getActivity()));

            syncNowButton.setOnClickListener(v -> {
                // Taps while the service reports it is running are ignored, so they do not start
                // another request.
                if (!SyncBackgroundService.isRunning()) {
                    syncNow(SyncBackgroundService.SyncType.OnDemand);
                }
            });

            // Passing false starts the spinning icon if a sync is already in progress when the
            // header is built.
            updateSyncStatus(false);

            AuthenticationSharedPreferences authenticationSharedPreferences = new AuthenticationSharedPreferences(getActivity());
            String avatarUrl = authenticationSharedPreferences.getAvatarUrl();
            // With no stored avatar URL the image view keeps what it already shows.
            if (avatarUrl != null) {
                new LoadProfileImage(profilePicture).execute(avatarUrl);
            }
        } else {
            syncOffSection.setVisibility(View.VISIBLE);
            syncOnSection.setVisibility(View.GONE);

            syncOffSection.setOnClickListener(v -> ((HomeActivity) getActivity()).startSyncManualSetup());
        }
    }

    /**
     * Starts the sync service through the application instance and passes the sync type under the
     * "keySyncType" extra, then spins the sync-now icon until updateSyncStatus clears it.
     */
    public void syncNow(SyncBackgroundService.SyncType syncType) {
        Intent i = new Intent(MyFinancesApp.Companion.getInstance(), SyncBackgroundService.class);
        i.putExtra("keySyncType", syncType);
        MyFinancesApp.Companion.getInstance().startService(i);
        syncNowButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
    }

    /**
     * With synchronizationFinished false the icon spins only while the service is running; with
     * true it always stops. The date text shows the stored last pull date, or "-" when none is
     * stored.
     */
    public void updateSyncStatus(boolean synchronizationFinished) {
        if (!synchronizationFinished && SyncBackgroundService.isRunning()) {
            syncNowButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
        } else {
            syncNowButton.clearAnimation();
        }
        AuthPreferences authPreferences = new AuthPreferences(getContext());
        Date lastPullDate = authPreferences.getLastPullDate();
        lastSyncDateText.setText(lastPullDate != null ? DateUtils.getDateTimeString(lastPullDate) : "-");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume, since a sync may have started or finished while the fragment
        // was paused.
        updateSyncStatus(false);
    }

    /**
     * Collapses the accounts panel instantly: down arrow, regular menu visible, frameLayout hidden
     * and emptied.
     */
    private void closeAccountsWithoutAnim() {
        isExpanded = false;
        accountButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nd_accounts, 0, R.drawable.ic_arrow_drop_down, 0);
        navigationDrawerContent.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        frameLayout.removeAllViews();
    }

    /**
     * Expanding fades out the menu content and slides in a fresh AccountManageView; collapsing
     * shows the menu again and slides the frame up.
     */
    public void onAccountButtonClick(boolean isExpanded) {
        this.isExpanded = isExpanded;

        int arrowIcon = isExpanded ? R.drawable.ic_arrow_drop_up : R.drawable.ic_arrow_drop_down;
        accountButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nd_accounts, 0, arrowIcon, 0);

        if (isExpanded) {
            analytics.expandAccountsInDrawer();
            frameLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            navigationDrawerContent.startAnimation(animation);
            navigationDrawerContent.setVisibility(View.GONE);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
            AccountManageView accountManageView = new AccountManageView();
            // Lets the account view call onSetContext on this drawer.
            accountManageView.setAccountManageDrawerListener(this);
            transaction.replace(frameLayout.getId(), accountManageView, ACCOUNT_MANAGE_VIEW_TAG);
            transaction.commit();
        } else {
            navigationDrawerContent.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // Hiding and emptying the frame only after the slide-out ends keeps the panel
                // visible while it moves.
                @Override
                public void onAnimationEnd(Animation animation) {
                    frameLayout.setVisibility(View.GONE);
                    frameLayout.removeAllViews();
                }
            });
            frameLayout.startAnimation(animation);
        }
    }

    /**
     * Unchecks the current item and forces the home item, which queues Home and closes the drawer;
     * onDrawerClose then also collapses the accounts panel.
     */
    @Override
    public void onSetContext() {
        if (activeMenuItem != null) {
            activeMenuItem.setChecked(false);
        }
        activeMenuItem = null;
        forceMenuFragment(R.id.navigation_home);
    }

    /**
     * Keeps the base behaviour, then collapses the accounts panel so the drawer reopens on the
     * regular menu.
     */
    @Override
    protected void onDrawerClose() {
        super.onDrawerClose();
        closeAccountsWithoutAnim();
    }
}
