/*
 * Hosts the app's side navigation menu and turns item taps into screen changes. The host activity
 * must implement NavigationDrawerCallbacks and call setUp with the DrawerLayout after the view is
 * created; setUp installs the item listener and the toolbar toggle. A tapped item is checked,
 * mapped to a FragmentIdentifier stored in selectedIdentifier, and the drawer is closed. The
 * onNavigationDrawerItemSelected callback fires from onDrawerClosed, which then clears
 * selectedIdentifier. activeMenuItem tracks the checked item, is saved across recreation and
 * restored in onActivityCreated, and subclasses hook drawer closing through onDrawerClose.
 */
package com.altenex.myfinances.home.navigationdrawer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.system.MyFinancesApp;

public class NavigationDrawerFragment extends Fragment {

  /**
   * Bundle key for the id of the checked menu item.
   */
  private static final String SELECTED_MENU_ITEM = "SELECTED_MENU_ITEM";

  /**
   * Set in onAttach and again in setUp, cleared in onDetach; onDrawerSelected skips dispatch while
   * it is null.
   */
  private NavigationDrawerCallbacks drawerCallbacks;
  protected DrawerLayout drawerLayout;
  private ActionBarDrawerToggle drawerToggle;
  /**
   * The item currently shown checked, or null; changeCheckableState unchecks the previous one when
   * it assigns a new one.
   */
  protected MenuItem activeMenuItem;
  private LinearLayout premium;

  protected NavigationView navigationView;
  /**
   * Pending destination chosen while the drawer was open, consumed and reset in onDrawerClosed;
   * null means nothing to navigate to.
   */
  protected FragmentIdentifier selectedIdentifier = null;

  public NavigationDrawerFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    navigationView = rootView.findViewById(R.id.navigation_view);
    premium = rootView.findViewById(R.id.navigationPremiumContainer);
    // setAlpha takes 0 to 255, so 230 leaves these two icons about 90% opaque.
    navigationView.getMenu().findItem(R.id.navigation_store).getIcon().setAlpha(230);
    navigationView.getMenu().findItem(R.id.navigation_web).getIcon().setAlpha(230);
    // Without sync, the premium area leads to sync setup instead of the purchase screen.
    premium.setOnClickListener(v -> {
      if (SettingsManager.isSyncEnabled()) {
        getHomeActivity().showBuyPremium();
      } else {
        getHomeActivity().startSyncManualSetup();
      }
    });
    return rootView;
  }

  private HomeActivity getHomeActivity() {
    return ((HomeActivity) getActivity());
  }

  public ActionBarDrawerToggle getDrawerToggle() {
    return drawerToggle;
  }

  /**
   * Must run after onCreateView, because the helpers use navigationView and premium. It must also
   * run before setDrawerState, onConfigurationChanged or onOptionsItemSelected, because
   * drawerToggle is created only in setupToolbar.
   */
  public void setUp(NavigationDrawerCallbacks callbacks, DrawerLayout drawerLayout) {
    drawerCallbacks = callbacks;
    this.drawerLayout = drawerLayout;
    hidePremiumButton();
    hideDeveloperOptions();
    setupOnNavigationSelected();
    setupToolbar();
  }

  /**
   * Re-evaluates the subscription on each call: hidden for subscriptions without ads, visible
   * otherwise.
   */
  public void hidePremiumButton() {
    boolean subscriptionWithoutAds = new SubscriptionService().isSubscriptionWithoutAds();
    premium.setVisibility(subscriptionWithoutAds ? View.GONE : View.VISIBLE);
  }

  private void hideDeveloperOptions() {
    MenuItem log = navigationView.getMenu().findItem(R.id.navigation_log);
    MenuItem syncEvents = navigationView.getMenu().findItem(R.id.navigation_events);
    MenuItem developerOptions = navigationView.getMenu().findItem(R.id.navigation_developer);

    // A debug build or developer mode keeps the log, sync events and developer items; otherwise
    // all three are hidden.
    if (!MyFinancesApp.Companion.getIsDebug() && !SettingsManager.isDeveloperMode()) {
      log.setVisible(false);
      syncEvents.setVisible(false);
      developerOptions.setVisible(false);
    }
  }

  /**
   * Disabled locks the drawer shut and drops the drawer indicator, so toolbar navigation taps
   * reach the listener that calls onBack; syncState redraws the icon.
   */
  public void setDrawerState(boolean isEnabled) {
    if (isEnabled) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    } else {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    drawerToggle.setDrawerIndicatorEnabled(isEnabled);
    drawerToggle.syncState();
  }

  /**
   * Checks home and notifies the callback at once, without waiting for a drawer close and without
   * touching selectedIdentifier.
   */
  public void forceHomeFragment() {
    final MenuItem item = navigationView.getMenu().findItem(R.id.navigation_home);
    changeCheckableState(item);
    onDrawerSelected(FragmentIdentifier.Home);
  }

  /**
   * Unlike forceHomeFragment, queues the target and closes the drawer, so the callback fires from
   * onDrawerClosed; menuId must be an item of this menu.
   */
  public void forceMenuFragment(int menuId) {
    final MenuItem item = navigationView.getMenu().findItem(menuId);
    changeCheckableState(item);
    changeSelectedItem(item);
    drawerLayout.closeDrawers();
  }

  private void setupOnNavigationSelected() {
    navigationView.setNavigationItemSelectedListener(menuItem -> {
      // Re-selecting the active item clears any pending target and returns false, so the drawer
      // closes without navigating again.
      if (activeMenuItem != null && activeMenuItem.getItemId() == menuItem.getItemId()) {
        selectedIdentifier = null;
        drawerLayout.closeDrawers();
        return false;
      }

      // Any other item is checked and queued, and returning true lets NavigationView show it as
      // selected.
      changeCheckableState(menuItem);
      changeSelectedItem(menuItem);
      drawerLayout.closeDrawers();
      return true;
    });
  }

  private void setupToolbar() {
    drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    final ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

    // onDrawerClosed dispatches the queued identifier once, clears it, then runs the subclass
    // hook.
    drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (selectedIdentifier != null) {
          onDrawerSelected(selectedIdentifier);
          selectedIdentifier = null;
        }
        onDrawerClose();
      }

      @Override
      public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        // Opening the drawer re-enables the indicator even if setDrawerState turned it off.
        drawerToggle.setDrawerIndicatorEnabled(true);
      }
    };

    drawerToggle.setToolbarNavigationClickListener(view -> drawerCallbacks.onBack());
    drawerLayout.setDrawerListener(drawerToggle);
    // Posting defers syncState until after layout, so the indicator matches the drawer's current
    // open or closed state.
    drawerLayout.post(() -> drawerToggle.syncState());
  }

  /**
   * Null is ignored, and the follow, application mark and web items are never checked, so
   * activeMenuItem stays on the previous screen for them.
   */
  private void changeCheckableState(MenuItem menuItem) {
    if (menuItem == null) {
      return;
    }

    if (menuItem.getItemId() == R.id.navigation_follow ||
        menuItem.getItemId() == R.id.navigation_application_mark ||
        menuItem.getItemId() == R.id.navigation_web) {
      return;
    }

    menuItem.setCheckable(true);
    menuItem.setChecked(true);
    if (activeMenuItem != null) {
      activeMenuItem.setChecked(false);
    }
    activeMenuItem = menuItem;
  }

  /**
   * Maps a menu id to its FragmentIdentifier; ids not listed leave selectedIdentifier unchanged.
   */
  private void changeSelectedItem(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.navigation_home:
        selectedIdentifier = FragmentIdentifier.Home;
        break;
      case R.id.navigation_log:
        selectedIdentifier = FragmentIdentifier.Log;
        break;
      case R.id.navigation_events:
        selectedIdentifier = FragmentIdentifier.SyncEvents;
        break;
      case R.id.navigation_history:
        selectedIdentifier = FragmentIdentifier.History;
        break;
      case R.id.navigation_planned:
        selectedIdentifier = FragmentIdentifier.Planned;
        break;
      case R.id.navigation_templates:
        selectedIdentifier = FragmentIdentifier.Templates;
        break;
      case R.id.navigation_repeated_operations:
        selectedIdentifier = FragmentIdentifier.Repeated;
        break;
      case R.id.navigation_developer:
        selectedIdentifier = FragmentIdentifier.DeveloperMenu;
        break;
      case R.id.navigation_settings:
        selectedIdentifier = FragmentIdentifier.Settings;
        break;
      case R.id.navigation_category_management:
        selectedIdentifier = FragmentIdentifier.CategoryList;
        break;
      case R.id.navigation_transfer:
        selectedIdentifier = FragmentIdentifier.TransferList;
        break;
      case R.id.navigation_unassigned:
        selectedIdentifier = FragmentIdentifier.Uncategorized;
        break;
      case R.id.navigation_about_application:
        selectedIdentifier = FragmentIdentifier.AboutApplication;
        break;
      case R.id.navigation_create_backup:
        selectedIdentifier = FragmentIdentifier.CreateBackup;
        break;
      case R.id.navigation_import:
        selectedIdentifier = FragmentIdentifier.Import;
        break;
      case R.id.navigation_store:
        selectedIdentifier = FragmentIdentifier.Store;
        break;
      case R.id.navigation_web:
        selectedIdentifier = FragmentIdentifier.Web;
        break;
      case R.id.navigation_follow:
        selectedIdentifier = FragmentIdentifier.FollowUs;
        break;
      case R.id.navigation_application_mark:
        selectedIdentifier = FragmentIdentifier.ApplicationMark;
        break;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Nothing is saved when no item is checked, and onActivityCreated then falls back to home.
    if (activeMenuItem != null) {
      outState.putInt(SELECTED_MENU_ITEM, activeMenuItem.getItemId());
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Restores only the check mark, from the saved id or home by default; no navigation callback
    // fires here.
    setHasOptionsMenu(true);
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(SELECTED_MENU_ITEM)) {
        changeCheckableState(navigationView.getMenu().findItem(savedInstanceState.getInt(SELECTED_MENU_ITEM)));
      } else {
        changeCheckableState(navigationView.getMenu().findItem(R.id.navigation_home));
      }
    } else {
      changeCheckableState(navigationView.getMenu().findItem(R.id.navigation_home));
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails with a clear message if the host activity does not implement the callbacks.
    try {
      drawerCallbacks = (NavigationDrawerCallbacks) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so a detached fragment no longer calls into the old activity.
    drawerCallbacks = null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Forwards the change so the toggle can update its drawable.
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toggle handles home taps only while it shows the drawer indicator; otherwise the item
    // goes to the default handling.
    if (drawerToggle.isDrawerIndicatorEnabled()) {
      if (drawerToggle.onOptionsItemSelected(item)) {
        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  private ActionBar getActionBar() {
    return ((AppCompatActivity) getActivity()).getSupportActionBar();
  }

  private void onDrawerSelected(FragmentIdentifier selectedIdentifier) {
    if (drawerCallbacks != null) {
      drawerCallbacks.onNavigationDrawerItemSelected(selectedIdentifier);
    }
  }

  public DrawerLayout getDrawerLayout() {
    return this.drawerLayout;
  }

  public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(FragmentIdentifier identifier);

    void onBack();
  }

  /**
   * Hook run after each drawer close, after any pending navigation has been dispatched; empty by
   * default.
   */
  protected void onDrawerClose() {
  }
}
