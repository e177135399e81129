/*
 * Checks the developer-only screens of the home activity: the log viewer with its list, entry
 * details, filter dialog and delete-all, whether the drawer shows the developer items, and the
 * developer screen opening BillingActivity. Log entries are written through DatabaseLogger and
 * developer mode is switched on before startHome, so the new activity lists the entries and shows
 * the items. The Screens helpers do the drawer picks, date picks and alert handling, while the
 * assertions read views straight from the activity.
 */
package com.altenex.myfinances.system;

import static com.altenex.myfinances.account.Screens.alertMessage;
import static com.altenex.myfinances.account.Screens.confirm;
import static com.altenex.myfinances.account.Screens.pickDate;
import static com.altenex.myfinances.settings.Screens.pickDrawerItem;
import static com.altenex.myfinances.settings.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.billing.BillingActivity;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.system.developer.DeveloperView;
import com.altenex.myfinances.system.logger.DatabaseLogger;
import com.altenex.myfinances.system.logger.interfaces.LogLevel;
import com.altenex.myfinances.system.logger.interfaces.LogMessage;
import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;
import com.altenex.myfinances.system.logger.services.DbLoggerService;
import com.altenex.myfinances.system.logger.view.details.LogDetailsFragment;
import com.altenex.myfinances.system.logger.view.filter.LogFilterFragment;
import com.altenex.myfinances.system.logger.view.list.LogListFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class DeveloperScreensTest extends AppTest {

    /**
     * The list is looked up again after each screen change, because returning to the log list
     * gives a new view.
     */
    private static ListView list(HomeActivity home) {
        return home.findViewById(R.id.log_list);
    }

    /**
     * Reads the message of the LogMessage the adapter holds at that position.
     */
    private static String row(ListView list, int position) {
        return ((LogMessage) list.getAdapter().getItem(position)).getMessage();
    }

    @Test
    public void logViewerListsLoggedEntriesShowsDetailsAndFilters() {
        // Two entries, one info and one exception with a detail text; the list shows them in this
        // order.
        new DatabaseLogger().Log(LogSaveParameters.CreateInfo("Sync started"));
        new DatabaseLogger().Log(LogSaveParameters.CreateException("Sync failed", "timeout after 30 s"));
        // Switched on before startHome, so the drawer of the new activity shows the log item.
        SettingsManager.switchDeveloperMode();
        HomeActivity home = startHome();

        pickDrawerItem(home, R.id.navigation_log);
        assertTrue(top(home) instanceof LogListFragment);
        ListView list = list(home);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sync started", row(list, 0));
        assertEquals("Sync failed", row(list, 1));

        // an entry's details
        list.performItemClick(null, 1, 1);
        assertTrue(top(home) instanceof LogDetailsFragment);
        assertEquals("Sync failed", ((TextView) home.findViewById(R.id.log_details_message)).getText().toString());
        assertEquals("timeout after 30 s", ((TextView) home.findViewById(R.id.log_details_details)).getText().toString());
        // The level is shown as the enum constant's toString.
        assertEquals(LogLevel.Exception.toString(), ((TextView) home.findViewById(R.id.log_details_level)).getText().toString());
        home.onBackPressed();
        // idle runs the pending back navigation so that the log list is on top again.
        idle();

        // filter by level: the spinner's first row is "all", then the levels in order
        assertTrue(top(home) instanceof LogListFragment);
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.log_filter_action));
        assertTrue(top(home) instanceof LogFilterFragment);
        // dates in the wrong order are refused with the app's message
        home.findViewById(R.id.log_filter_date_from).performClick();
        // The from date is later than the to date, so OK is refused with the app's message.
        pickDate(2030, 5, 20);
        home.findViewById(R.id.log_filter_date_to).performClick();
        pickDate(2030, 5, 10);
        home.findViewById(R.id.button_ok).performClick();
        assertEquals(string(R.string.filter_date_from_after_date_to), alertMessage());
        // Dismissing the alert leaves the filter screen in place.
        confirm();
        home.findViewById(R.id.button_clear).performClick();
        // Clear keeps the filter screen open.
        assertTrue(top(home) instanceof LogFilterFragment);
        ((Spinner) home.findViewById(R.id.log_filter_log_level)).setSelection(LogLevel.Exception.getValue() + 1);
        // idle delivers the spinner's selection before OK reads it.
        idle();
        home.findViewById(R.id.button_ok).performClick();
        assertTrue(top(home) instanceof LogListFragment);
        list = list(home);
        // Only the exception entry matches the chosen level.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sync failed", row(list, 0));

        // delete all
        home.findViewById(R.id.log_list_delete_all).performClick();
        // idle runs the deletion before the list is read again.
        idle();
        assertEquals(0, list(home).getAdapter().getCount());
        // A search with no filter returns nothing, so the entries are gone from the database as
        // well as from the list.
        assertTrue(new DbLoggerService().search(null).isEmpty());
    }

    @Test
    public void developerItemsAreHiddenUnlessDeveloperModeAndTheDeveloperMenuOpensBilling() {
        HomeActivity plain = startHome();
        NavigationView navigation = plain.findViewById(R.id.navigation_view);
        // Without developer mode both the log and developer items are hidden.
        assertFalse(navigation.getMenu().findItem(R.id.navigation_log).isVisible());
        assertFalse(navigation.getMenu().findItem(R.id.navigation_developer).isVisible());

        SettingsManager.switchDeveloperMode();
        // A second activity is started so it reads the mode switched on just before.
        HomeActivity home = startHome();
        pickDrawerItem(home, R.id.navigation_developer);
        assertTrue(top(home) instanceof DeveloperView);

        home.findViewById(R.id.action_show_billing_activity).performClick();
        // The started intent is read from the shadow's queue and checked by class name.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());

        // buying the subscription through Play billing: the stand-in store refuses it
        home.findViewById(R.id.buySubscription).performClick();
        // idle runs the work posted by the purchase click before the snackbar text is read.
        idle();
        assertEquals("ERROR", ((TextView) home.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
