/*
 * Maps a navigation drawer FragmentIdentifier to a newly built fragment, wrapped in a
 * NavigationDrawerFragmentCreationResult, so each call yields a fresh instance. The single static
 * method walks an if/else chain of reference comparisons on the enum and returns on the first
 * match. Each result's second argument is either null or the Integer 7, and the Templates entry
 * alone also passes false as a third argument. Identifiers without a branch, and a null argument,
 * fall through to a null return, so callers must check the result for null.
 */
package com.altenex.myfinances.home.navigationdrawer;

import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.financeoperation.planned.PlannedListView;
import com.altenex.myfinances.financeoperation.repeated.RepeatedListView;
import com.altenex.myfinances.financeoperation.template.TemplateListView;
import com.altenex.myfinances.history.HistoryListView;
import com.altenex.myfinances.home.HomeFragment;
import com.altenex.myfinances.information.about.AboutApplicationFragment;
import com.altenex.myfinances.settings.SettingsFragment;
import com.altenex.myfinances.store.CoffeeFragment;
import com.altenex.myfinances.store.StoreFragment;
import com.altenex.myfinances.sync.events.SyncEventListView;
import com.altenex.myfinances.sync.settings.SyncSettingsTabView;
import com.altenex.myfinances.synchronization.backup.BackupTabView;
import com.altenex.myfinances.synchronization.importdata.ImportTabView;
import com.altenex.myfinances.system.developer.DeveloperView;
import com.altenex.myfinances.system.logger.view.list.LogListFragment;
import com.altenex.myfinances.transfer.list.TransferListView;
import com.altenex.myfinances.uncategorizedoperation.UncategorizedListView;

public class NavigationDrawerFragmentFactory {
    /**
     * To add a drawer destination, add a branch here. An identifier left out produces null rather
     * than an exception. Enum constants are singletons, so == is an exact test, and a null input
     * simply matches nothing.
     */
    public static NavigationDrawerFragmentCreationResult Create(FragmentIdentifier fragmentIdentifier) {
        if (fragmentIdentifier == FragmentIdentifier.Home) {
            return new NavigationDrawerFragmentCreationResult(new HomeFragment(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.CategoryList) {
            return new NavigationDrawerFragmentCreationResult(new CategoryTabView(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.Uncategorized) {
            return new NavigationDrawerFragmentCreationResult(new UncategorizedListView(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.History) {
            return new NavigationDrawerFragmentCreationResult(new HistoryListView(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.Import) {
            // Import, CreateBackup and TransferList are the three entries that pass 7, the same
            // value as TabPagerRequestCodes.REDIRECT_TO_HOME_REQUEST_CODE. Every other branch
            // passes null in this position.
            return new NavigationDrawerFragmentCreationResult(new ImportTabView(), Integer.valueOf(7));
        } else if (fragmentIdentifier == FragmentIdentifier.Settings) {
            return new NavigationDrawerFragmentCreationResult(new SettingsFragment(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.Templates) {
            // This is the only branch that uses the three-argument constructor, and the extra
            // false is passed nowhere else in this chain.
            return new NavigationDrawerFragmentCreationResult(new TemplateListView(), null, false);
        } else if (fragmentIdentifier == FragmentIdentifier.Repeated) {
            return new NavigationDrawerFragmentCreationResult(new RepeatedListView(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.Log) {
            return new NavigationDrawerFragmentCreationResult(new LogListFragment(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.Planned) {
            return new NavigationDrawerFragmentCreationResult(new PlannedListView(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.CreateBackup) {
            return new NavigationDrawerFragmentCreationResult(new BackupTabView(), Integer.valueOf(7));
        } else if (fragmentIdentifier == FragmentIdentifier.TransferList) {
            return new NavigationDrawerFragmentCreationResult(new TransferListView(), Integer.valueOf(7));
        } else if (fragmentIdentifier == FragmentIdentifier.AboutApplication) {
            return new NavigationDrawerFragmentCreationResult(new AboutApplicationFragment(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.SyncEvents) {
            return new NavigationDrawerFragmentCreationResult(new SyncEventListView(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.Coffee) {
            return new NavigationDrawerFragmentCreationResult(new CoffeeFragment(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.SyncSettings) {
            return new NavigationDrawerFragmentCreationResult(new SyncSettingsTabView(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.DeveloperMenu) {
            return new NavigationDrawerFragmentCreationResult(new DeveloperView(), null);
        } else if (fragmentIdentifier == FragmentIdentifier.Store) {
            return new NavigationDrawerFragmentCreationResult(new StoreFragment(), null);
        }
        // Reached for a null argument or for any identifier without a branch above.
        return null;
    }
}
