/*
 * Test base whose `startHomeWithBackupFolder` runs the real Settings flow for choosing a backup
 * folder: it taps the folder preference, takes the document-tree picker request the app starts,
 * and answers it with the URI of a temporary folder. `serveFolder` must run before the app starts
 * when a test wants files in place, and the same folder is reused for the whole test. The other
 * helpers drive the UI from there: the drawer, tabs, alert dialogs and file lists. Operations are
 * written through `FinanceOperationService` and counted with raw SQL.
 */
package com.altenex.myfinances.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Starts the app with a backup folder chosen in Settings: the system's folder picker is answered
 * with a folder of this machine, served by {@link FolderDocumentsProvider}.
 */
public abstract class BackupFolderAppTest extends AppTest {

    /**
     * JUnit creates a fresh temporary directory before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Null until `serveFolder` first runs, then the same Backups directory for the rest of the
     * test.
     */
    protected File folder;
    protected HomeActivity home;

    /** Registers the folder's provider; a test that seeds the folder before the app starts calls it first. */
    protected Uri serveFolder() throws IOException {
        // Creates the folder only once, so seeding the folder and then starting the app both use
        // one directory.
        if (folder == null) {
            folder = temp.newFolder("Backups");
        }
        return FolderDocumentsProvider.serve(folder);
    }

    protected HomeActivity startHomeWithBackupFolder() throws IOException {
        // The folder is served before the app starts, so the picker's answer points at an existing
        // provider.
        Uri tree = serveFolder();
        home = startHome();
        Fragment settings = openDrawerItem(R.id.navigation_settings);
        ((PreferenceFragmentCompat) settings).findPreference("key_default_directory_save_database_updated").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The request must be a document-tree picker; any other intent means the preference did
        // something else.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // Answers the picker with the folder's tree URI and read, write and persistable grants, as
        // the system picker would when a folder is chosen.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        // Lets the app handle the result before the test continues.
        idle();
        return home;
    }

    /** Opens the navigation drawer and taps an item; the screen opens when the drawer has closed. */
    protected Fragment openDrawerItem(int itemId) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Without animation, so idling the looper is enough for the drawer to open and close.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        // The chosen screen is only shown once the drawer has closed, so the top fragment is read
        // after this.
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        return topFragment(home);
    }

    /** Selects a tab of a tab screen and returns the fragment it shows. */
    protected Fragment selectTab(Fragment tabs, int position) {
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs);
        // An out-of-range position makes `getTabAt` return null, and the test fails with an
        // exception.
        tabLayout.getTabAt(position).select();
        idle();
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        // the page's fragment as the pager holds it (after a return to the screen, the instance
        // the child fragment manager restored)
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Saves an operation in the default account and category, as the operation screen would. */
    protected static void saveOperation(String title, FinanceOperationType type, long hundredths, Date date) {
        // Uses the default account and category ids, as a new operation on the operation screen
        // would.
        saveOperation(title, type, hundredths, date, new AccountService().getDefault().getId(), new CategoryService().getDefault().getId());
    }

    protected static void saveOperation(String title, FinanceOperationType type, long hundredths, Date date, long accountId, long categoryId) {
        FinanceOperationSaveParameters p = new FinanceOperationSaveParameters();
        p.setAccountId(accountId);
        p.setCategoryId(categoryId);
        p.setType(type);
        p.setAmount(new Amount(hundredths));
        p.setTitle(title);
        p.setOperationDate(date);
        // Fails the test at once if the service rejects the save.
        assertTrue(new FinanceOperationService().save(p).isSuccess());
    }

    protected static int countOperations(String title) {
        // Counts rows by exact title through a bound parameter; `count(*)` always yields one row,
        // so `moveToFirst` has a row to read. The cursor closes when the block ends.
        try (Cursor c = DatabaseAdapter.getInstance().getSqliteDatabase()
                .rawQuery("select count(*) from FinanceOperation where Title = ?", new String[]{title})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    protected static AlertDialog latestDialog() {
        // Idles first so a dialog posted by the last action has been shown. The latest dialog may
        // still be one from an earlier step if the action showed none.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    protected static void layout(View view) {
        // Measures at a fixed 1080 by 4000 pixels and lays the view out, so a RecyclerView creates
        // its row views; without a layout it has no children to read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The file names a file list shows, top to bottom. */
    protected static List<String> fileNames(RecyclerView list) {
        // Only rows that fit in the 4000-pixel layout exist as children, so a longer list returns
        // just its first names.
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    protected static void clickFile(RecyclerView list, String name) {
        // The index in the names list is also the child index, since both walk the children in the
        // same order.
        int position = fileNames(list).indexOf(name);
        assertTrue("no file " + name, position >= 0);
        list.getChildAt(position).performClick();
        idle();
    }
}
