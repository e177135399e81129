/*
 * Checks the About screen and the dialogs HomeActivity shows at start, under Robolectric. The
 * about test walks the single expandable group with tap(), which finds an entry by its header
 * text, then checks what the entry opens: a notes dialog found by fragment tag, a web page dialog
 * whose loaded URL pageShown() reads and assertAsset() checks against the packaged assets, an
 * email chooser, or a fragment. The rate-prompt tests write the opening counter and the other
 * stored settings before each startHome(), because the prompt and the what's-new notes are decided
 * at start from those values.
 */
package com.altenex.myfinances.information;

import static com.altenex.myfinances.settings.Screens.find;
import static com.altenex.myfinances.settings.Screens.pickDrawerItem;
import static com.altenex.myfinances.settings.Screens.pressButton;
import static com.altenex.myfinances.settings.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.view.dialog.InformationCloseDialog;
import com.altenex.myfinances.common.view.dialog.MarkApplicationDialog;
import com.altenex.myfinances.information.about.AboutApplicationFragment;
import com.altenex.myfinances.store.CoffeeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

public class AboutAndDialogsTest extends AppTest {

    /** Taps the about list's entry with this header. */
    private static void tap(ExpandableListView list, String header) {
        // Only group 0 is searched, the one group the screen has; each child view is built through
        // the adapter so its header text can be read.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            TextView row = list.getExpandableListAdapter().getChildView(0, i, false, null, list).findViewById(R.id.about_application_child_header);
            if (row.getText().toString().equals(header)) {
                // In flat positions the group header sits at 0, so child i is at 1 + i; this works
                // only while the group is expanded, which the test does before the first tap.
                list.performItemClick(null, 1 + i, i);
                idle();
                return;
            }
        }
        // An unknown header fails here, rather than letting the test go on with nothing opened.
        throw new AssertionError("no entry " + header);
    }

    private static String pageShown() {
        // The latest dialog must be an AlertDialog holding a WebView; it is dismissed after its
        // URL is read, so each call leaves no dialog showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        dialog.dismiss();
        return url;
    }

    private void assertAsset(String url) throws Exception {
        // The URL must point into the packaged assets. The path after the prefix is opened through
        // the AssetManager, and a first byte above zero shows the file exists and is not empty,
        // since read() returns -1 at the end of the stream.
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        try (InputStream in = app.getAssets().open(url.substring(prefix.length()))) {
            assertTrue(in.read() > 0);
        }
    }

    @Test
    public void aboutListsTheAppsInformationAndOpensItsPages() throws Exception {
        HomeActivity home = startHome();
        pickDrawerItem(home, R.id.navigation_about_application);
        assertTrue(top(home) instanceof AboutApplicationFragment);
        ExpandableListView list = home.findViewById(R.id.about_application_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Nine entries under the one group.
        assertEquals(9, list.getExpandableListAdapter().getChildrenCount(0));
        list.expandGroup(0);

        tap(list, string(R.string.about_application_version));
        // The version entry opens the notes dialog, which is looked up under this tag in the
        // support fragment manager.
        InformationCloseDialog notes = (InformationCloseDialog) home.getSupportFragmentManager().findFragmentByTag("InformationCloseDialogTag");
        assertNotNull(notes);
        assertTrue(notes.getDialog().isShowing());
        notes.dismiss();

        tap(list, string(R.string.eula));
        String eula = pageShown();
        assertAsset(eula);
        assertTrue(eula.endsWith("eula.html"));
        tap(list, string(R.string.setup_accept_regulations_label));
        String regulations = pageShown();
        assertAsset(regulations);
        assertTrue(regulations.endsWith("regulations_en.html"));
        tap(list, string(R.string.about_application_thanks));
        assertAsset(pageShown());

        tap(list, string(R.string.about_application_contact));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The contact entry starts a chooser wrapping a SENDTO intent with a mailto URI.
        assertEquals("mailto", mail.getData().getScheme());

        tap(list, string(R.string.buy_us_coffee));
        assertTrue(top(home) instanceof CoffeeFragment);
    }

    private static MarkApplicationDialog ratePrompt(HomeActivity home) {
        idle();
        // The rate dialog is looked up in the framework fragment manager, not the support one that
        // holds the notes dialog; idle() runs first so a dialog posted during start has been
        // added.
        return (MarkApplicationDialog) home.getFragmentManager().findFragmentByTag(MarkApplicationDialog.MarkApplicationDialogTag);
    }

    @Test
    public void ratePromptOnTheThirdOpeningAndWhatsNewAfterAnUpgrade() {
        // An opening counter of 3 and a stored last version of 100 make a single start show both
        // the what's-new notes and the rate prompt.
        SettingsManager.setOpeningCounterApplication(3);
        SettingsManager.setLastVersion(100);
        HomeActivity home = startHome();

        InformationCloseDialog whatsNew = (InformationCloseDialog) home.getSupportFragmentManager().findFragmentByTag("InformationCloseDialogTag");
        assertNotNull(whatsNew);
        assertEquals(string(R.string.whats_new), shadowOf((AlertDialog) whatsNew.getDialog()).getTitle().toString());
        assertEquals(string(R.string.version_information_2_2), shadowOf((AlertDialog) whatsNew.getDialog()).getMessage().toString());
        // Showing the notes also writes the new last version back to the settings.
        assertEquals(159, SettingsManager.getLastVersion());

        MarkApplicationDialog rate = ratePrompt(home);
        assertNotNull(rate);
        pressButton(rate.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button records the "yes" and opens the store page for this package through
        // a market URI.
        assertTrue(SettingsManager.getApplicationMarkClickYes());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void ratePromptRules() {
        // a fresh install sees no what's-new notes; a second opening no prompt
        SettingsManager.setOpeningCounterApplication(2);
        HomeActivity home = startHome();
        assertNull(ratePrompt(home));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("InformationCloseDialogTag"));

        // "no" at the 10th opening: not again at the 20th, again at the 100th
        SettingsManager.setOpeningCounterApplication(10);
        // The settings persist across the startHome() calls within one test, so the "no" given at
        // the 10th opening is still recorded when the counter is later set to 20 and then 100.
        MarkApplicationDialog rate = ratePrompt(startHome());
        pressButton(rate.getDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SettingsManager.getApplicationMarkClickNo());
        SettingsManager.setOpeningCounterApplication(20);
        assertNull(ratePrompt(startHome()));
        SettingsManager.setOpeningCounterApplication(100);
        assertNotNull(ratePrompt(startHome()));

        // "yes" once: never again
        SettingsManager.setApplicationMarkClickYes(true);
        assertNull(ratePrompt(startHome()));
    }
}
