/*
 * Shows an expandable list with one group of application information rows and reacts to taps on
 * its children. initializeControls builds the item tree through createListItems, hands it to
 * AboutApplicationAdapter and keeps the same list for the child-click listener, so positions
 * reported by the view index straight into it. handleClick dispatches on the tapped row's
 * AboutApplicationIdentifier. Some rows open a browser or mail chooser through the null-checking
 * startActivity wrapper, some show dialogs (InformationCloseDialog, RegulationDialog, or an
 * AlertDialog hosting a WebView), and one opens CoffeeFragment through the parent activity's
 * fragment manager. The remaining overrides of BaseFragment methods supply the title, analytics
 * screen name, layout resource and tag.
 */
package com.altenex.myfinances.information.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.safedk.android.utils.Logger;
import com.altenex.myfinances.R;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.view.dialog.InformationCloseDialog;
import com.altenex.myfinances.regulations.RegulationDialog;
import com.altenex.myfinances.regulations.RegulationType;
import com.altenex.myfinances.store.CoffeeFragment;

import java.util.ArrayList;

public class AboutApplicationFragment extends BaseFragment {
    /**
     * Bound in initializeControls and null before that call.
     */
    private ExpandableListView infoItemsList;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_about_application);
    }

    @Override
    public void initializeControls(View rootView, Bundle savedInstanceState) {
        // Base initialization runs first, before this fragment binds its own views.
        super.initializeControls(rootView, savedInstanceState);

        //find views and bind data to them
        this.infoItemsList = rootView.findViewById(R.id.about_application_list);
        // items is final so the anonymous listener below can read it. The listener and the adapter
        // share this list, so a tap at (groupPosition, childPosition) resolves to
        // items.get(group).getItems().get(child). For example, tapping the second child of the
        // only group reaches the VersionInfo item.
        final ArrayList<AboutApplicationItem> items = createListItems();
        final AboutApplicationAdapter adapter = new AboutApplicationAdapter(getActivity(), items);
        this.infoItemsList.setAdapter(adapter);

        this.infoItemsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                AboutApplicationItem clickedItem = items.get(groupPosition).getItems().get(childPosition);
                handleClick(clickedItem);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Builds one header group with nine leaf children in display order: owner, version, EULA,
     * regulations, permissions, contact, thanks, coffee and privacy policy. The addChild calls set
     * this order, not the enum's numeric values.
     */
    private ArrayList<AboutApplicationItem> createListItems() {
        try {
            ArrayList<AboutApplicationItem> items = new ArrayList<AboutApplicationItem>();
            AboutApplicationItem group = new AboutApplicationItem(this.getString(R.string.about_application_header));
            //setup items
            group.addChild(new AboutApplicationItem(this.getString(R.string.about_application_owner), this.getString(R.string.about_application_owner_info), AboutApplicationIdentifier.ProducentInfo));
            PackageManager packageManager = this.getActivity().getPackageManager();
            // getPackageInfo throws PackageManager.NameNotFoundException when the package is not
            // found. That exception, and any other thrown in this block, is swallowed by the catch
            // below.
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            // Appends a fixed number in parentheses to the installed versionName, so versionName
            // 2.2 gives 2.2(159). The number does not come from the package info.
            String versionText = packageInfo.versionName + "(" + String.valueOf(159) + ")";
            group.addChild(new AboutApplicationItem(this.getString(R.string.about_application_version), versionText, AboutApplicationIdentifier.VersionInfo));
            // A null subheader leaves the row with only a title.
            group.addChild(new AboutApplicationItem(this.getString(R.string.eula), null, AboutApplicationIdentifier.Eula));
            group.addChild(new AboutApplicationItem(this.getString(R.string.setup_accept_regulations_label), null, AboutApplicationIdentifier.Regulations));
            group.addChild(new AboutApplicationItem(this.getString(R.string.permissions), this.getString(R.string.permissions_question), AboutApplicationIdentifier.Permissions));
            group.addChild(new AboutApplicationItem(this.getString(R.string.about_application_contact), this.getString(R.string.about_application_contact_info), AboutApplicationIdentifier.ContactInfo));
            group.addChild(new AboutApplicationItem(this.getString(R.string.about_application_thanks), null, AboutApplicationIdentifier.Thanks));
            group.addChild(new AboutApplicationItem(this.getString(R.string.buy_us_coffee), null, AboutApplicationIdentifier.BuyCoffee));
            group.addChild(new AboutApplicationItem(this.getString(R.string.privacy_policy), null, AboutApplicationIdentifier.PrivacyPolicy));
            items.add(group);
            return items;

        } catch (Exception e) {
        }

        // Reached only when something in the try block threw. initializeControls then passes this
        // null to both the adapter and the listener.
        return null;
    }


    /**
     * Compares the tapped item's identifier against each enum constant in turn, so at most one
     * branch runs. A null identifier matches none of them and nothing happens.
     */
    private void handleClick(AboutApplicationItem clickedItem) {
        if (clickedItem.getIdentifier() == AboutApplicationIdentifier.ProducentInfo) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("http://www.vendor.example"));
            // Goes through the wrapper, which logs the call and drops a null intent before
            // starting the activity.
            safedk_AboutApplicationFragment_startActivity(this, browserIntent);
        } else if (clickedItem.getIdentifier() == AboutApplicationIdentifier.VersionInfo) {
            String title = getString(R.string.version_information);
            // Nineteen %s placeholders match the nineteen string resources, running from
            // version_information_2_2 down to version_information_1_0, each separated by a blank
            // line. An extra argument without a placeholder is silently ignored, while an extra
            // placeholder without an argument throws MissingFormatArgumentException.
            String message = String.format("%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s",
                getString(R.string.version_information_2_2),
                getString(R.string.version_information_2_1),
                getString(R.string.version_information_2_0),
                getString(R.string.version_information_1_12),
                getString(R.string.version_information_1_10),
                getString(R.string.version_information_1_9_5),
                getString(R.string.version_information_1_9),
                getString(R.string.version_information_1_8),
                getString(R.string.version_information_1_7),
                getString(R.string.version_information_1_6_2),
                getString(R.string.version_information_1_6_1),
                getString(R.string.version_information_1_6),
                getString(R.string.version_information_1_5),
                getString(R.string.version_information_1_4),
                getString(R.string.version_information_1_3),
                getString(R.string.version_information_1_2_1),
                getString(R.string.version_information_1_2),
                getString(R.string.version_information_1_1),
                getString(R.string.version_information_1_0));
            InformationCloseDialog dialog = InformationCloseDialog.newInstance(title, message);
            // The Permissions branch below shows its dialog under the same tag.
            dialog.show(this.getFragmentManager(), "InformationCloseDialogTag");
        } else if (clickedItem.getIdentifier() == AboutApplicationIdentifier.Eula) {
            RegulationDialog eulaDialog = new RegulationDialog(RegulationType.Eula);
            eulaDialog.show(this.getActivity(), R.string.setup_accept_eula_label);
        } else if (clickedItem.getIdentifier() == AboutApplicationIdentifier.Regulations) {
            RegulationDialog regulationDialog = new RegulationDialog(RegulationType.Regulation);
            regulationDialog.show(this.getActivity(), R.string.setup_accept_regulations_label);
        } else if (clickedItem.getIdentifier() == AboutApplicationIdentifier.Permissions) {
            InformationCloseDialog.newInstance(getString(R.string.permissions_question), getString(R.string.permissions_content))
                .show(this.getFragmentManager(), "InformationCloseDialogTag");
        } else if (clickedItem.getIdentifier() == AboutApplicationIdentifier.ContactInfo) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            Uri mailUri = Uri.parse("mailto:support@vendor.example");
            emailIntent.setData(mailUri);
            // ACTION_SENDTO with a mailto URI targets apps that handle that scheme, and the
            // chooser lets the user pick one under the localized title.
            safedk_AboutApplicationFragment_startActivity(this, Intent.createChooser(emailIntent, getString(R.string.common_send_email_using)));
        } else if (clickedItem.getIdentifier() == AboutApplicationIdentifier.Thanks) {
            // The thanks page loads from the app's bundled assets. The privacy policy below loads
            // from the network into the same kind of dialog.
            showHtmlContentDialog(R.string.about_application_thanks, "file:///android_asset/thanks.html");
        } else if (clickedItem.getIdentifier() == AboutApplicationIdentifier.PrivacyPolicy) {
            showHtmlContentDialog(R.string.privacy_policy, "https://vendor.example/app/privacy.html");
        } else if (clickedItem.getIdentifier() == AboutApplicationIdentifier.BuyCoffee) {
            // Opens the coffee screen inside the parent activity, passing 0, this fragment's fixed
            // tag and null as the remaining arguments.
            this.getParentActivity().getAppFragmentManager().startFragment(new CoffeeFragment(), 0, this.getFragmentTag(), null);
        }
    }

    /**
     * titleRedId is a string resource id. The method builds an AlertDialog whose only button
     * dismisses it and whose content is a WebView created for the hosting activity. loadUrl starts
     * an asynchronous load before the dialog is shown, so the page may still be filling in when
     * the dialog appears.
     */
    private void showHtmlContentDialog(int titleRedId, String url) {
        AlertDialog.Builder privacyPolicyDialog = new AlertDialog.Builder(this.getActivity());
        privacyPolicyDialog.setTitle(getString(titleRedId)).setPositiveButton(this.getString(R.string.common_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        //show the page in a web view
        WebView wv = new WebView(this.getActivity());
        wv.loadUrl(url);
        privacyPolicyDialog.setView(wv);
        privacyPolicyDialog.show();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // Reports the name FragmentIdentifier gives AboutApplication, the same constant the
        // navigation factory maps to this fragment.
        return FragmentIdentifier.NameAsString(FragmentIdentifier.AboutApplication);
    }

    /**
     * Serves both external intents in handleClick. It logs the call with the imported Logger,
     * returns with no effect when intent is null, and otherwise starts the activity from the given
     * fragment.
     */
    public static void safedk_AboutApplicationFragment_startActivity(AboutApplicationFragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/altenex/myfinances/information/about/AboutApplicationFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    @Override
    protected int getFragmentIdentifier() {
        // Despite the method name, this returns the layout resource for the screen, which contains
        // the about_application_list view looked up in initializeControls.
        return R.layout.fragment_about_application;
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag string. handleClick also passes it to startFragment when opening
        // CoffeeFragment.
        return "885AD8B8-509A-402B-80EC-4B7CFDF7847B";
    }
}
