/*
 * A fragment lets the user pick criteria for exporting finance operations: operation types,
 * category, accounts, date and amount range, and a file name. The Export button validates the
 * input, then asks whether to only create the file or also send it. It builds a
 * FinanceOperationExportRequest from the current field texts and asks the export service for the
 * matching lines. The file processor writes those lines and returns a Uri, which the send path
 * shares through an ACTION_SEND intent. Category choice comes back through a listener keyed by
 * this fragment's tag, and the criteria survive state loss through the ExportBundleSaveParameters
 * keys.
 */
package com.altenex.myfinances.synchronization.exportdata;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.account.list.select.AccountSelectDialog;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.interfaces.FinanceOperationExportRequest;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.interfaces.IExportService;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.services.ExportService;
import com.altenex.myfinances.category.list.CategoryListFragmentRequest;
import com.altenex.myfinances.category.list.CategoryListFragmentResponse;
import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.dialog.ChoiceListDialog;
import com.altenex.myfinances.common.view.dialog.FixedDatePickerDialog;
import com.altenex.myfinances.synchronization.exportdata.processor.ExportFileProcessor;
import com.altenex.myfinances.synchronization.importdata.ImportTabView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.collections.ArraysKt;

import org.koin.java.KoinJavaComponent;

public class ExportFragment extends BaseFragment {
    /**
     * These request codes tell results apart. 23 marks the category-selection result received by
     * the listener in onActivityCreated, and 24 marks the share-intent result checked in
     * onActivityResult.
     */
    public static final int EXPORT_CATEGORY_SELECT_REQUEST_CODE = 23;
    public static final int EXPORT_FILE_SEND_REQUEST_CODE = 24;
    /**
     * These are the row indexes of the choice dialog. They must match both the insert positions in
     * createAdapterForCreateChoice and the `which` value compared in executeExport.
     */
    private static final int OnlyCreatePosition = 0;
    private static final int CreateAndSendPosition = 1;
    private TextView fileName;
    private TextView category;
    private TextView accountText;
    private TextView dateFrom;
    private TextView dateTo;
    private TextView amountFrom;
    private TextView amountTo;
    private TextView directory;
    private CheckBox expense;
    private CheckBox income;
    private Button btnExport;
    private Button btnClear;
    private Category selectedCategory;
    /**
     * Koin resolves the processor lazily, on the first getValue() call in executeExport.
     */
    private Lazy<ExportFileProcessor> exportFileProcessor = KoinJavaComponent.inject(ExportFileProcessor.class);
    /**
     * Holds the ids chosen in AccountSelectDialog. The dialog's list replaces this list wholesale,
     * and an empty list means no account was chosen.
     */
    private ArrayList<Long> selectedAccountsIds = new ArrayList<>();

    private IExportService exportService = new ExportService();
    private ICategoryService categoryService = new CategoryService();
    private IAccountService accountService = new AccountService();

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_export;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_activity_export);
    }

    @Override
    public String getFragmentTag() {
        // The tag serves both as the caller tag when starting the category fragment and as the key
        // for the result listener. Both uses read this one method, so they always agree.
        return "23909CE9-89BB-444B-A74A-FF613939F121";
    }

    @Override
    public void initializeControls(View frame, Bundle savedInstanceState) {
        super.initializeControls(frame, savedInstanceState);

        this.expense = frame.findViewById(R.id.export_expense);
        this.income = frame.findViewById(R.id.export_income);
        this.fileName = frame.findViewById(R.id.export_file_name);
        this.category = frame.findViewById(R.id.export_category);
        this.accountText = frame.findViewById(R.id.export_account);
        this.dateFrom = frame.findViewById(R.id.export_date_from);
        this.dateTo = frame.findViewById(R.id.export_date_to);
        this.amountFrom = frame.findViewById(R.id.export_amount_from);
        this.amountTo = frame.findViewById(R.id.export_amount_to);
        this.directory = frame.findViewById(R.id.export_directory);

        // The default file name is the current month's name in the device locale and the year,
        // joined by one space.
        String defaultFileName = String.format("%s %s",
                DateUtils.getMonthName(DateUtils.currentDate(), Locale.getDefault()),
                DateUtils.getYearName(DateUtils.currentDate()));
        this.fileName.setText(defaultFileName);
        this.setBackupDirectoryPath();

        // clearCriteria blanks the date fields, so it must run before the month's start and end
        // dates are written. In the reverse order the dates would start out empty.
        this.clearCriteria();

        Period currentPeriod = new Period(PeriodType.Month);
        this.dateFrom.setText(DateUtils.getDateStringToDisplay(currentPeriod.getStart()));
        this.dateTo.setText(DateUtils.getDateStringToDisplay(currentPeriod.getEnd()));

        // Each picker opens at the date current when it was built. It does not open at the dates
        // shown in the text fields.
        this.initializeDatePickers();

        this.btnExport = frame.findViewById(R.id.button_export);
        this.btnExport.setOnClickListener(v -> export());

        this.btnClear = frame.findViewById(R.id.button_clear);
        this.btnClear.setOnClickListener(v -> clearCriteria());

        this.accountText.setOnClickListener(v -> {
            AccountSelectDialog dialog = new AccountSelectDialog();
            dialog.build(getContext(), (selectedAccounts, text) -> {
                this.selectedAccountsIds = selectedAccounts;

                // An empty selection also clears the label, so the text agrees with the id list
                // that onSaveState checks.
                if (this.selectedAccountsIds.size() > 0)
                    this.accountText.setText(text);
                else
                    this.accountText.setText("");
            }).show();
        });

        this.category.setOnClickListener(view -> {
            CategoryListFragmentRequest request = new CategoryListFragmentRequest(true, null);
            // The chosen category comes back asynchronously, through the listener registered under
            // this tag with EXPORT_CATEGORY_SELECT_REQUEST_CODE.
            this.getParentActivity().getAppFragmentManager().startFragment(new CategoryTabView(),
                    ExportFragment.EXPORT_CATEGORY_SELECT_REQUEST_CODE,
                    this.getFragmentTag(), request);
        });

        // The storage permission is requested only on API level 16 and above. The activity's
        // result code identifies the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ((HomeActivity) this.getParentActivity()).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    HomeActivity.Companion.getBACKUP_EXPORT_IMPORT_REQUEST(), null);
    }

    private void setBackupDirectoryPath() {
        // Only the part after the last colon of the backups directory is shown
        String backupDirectory = SettingsManager.getDefaultBackupsDirectory();
        // For a value such as "primary:Backups", split gives ["primary", "Backups"], and "Backups"
        // is shown. A value without a colon is shown whole.
        String[] backupDirectoryParts = backupDirectory.split(":");
        this.directory.setText(ArraysKt.last(backupDirectoryParts));
    }

    private void export() {
        // The checks run in order, operation types first and then a non-blank file name. A failure
        // shows an error and returns before the choice dialog opens.
        if (!this.income.isChecked() && !this.expense.isChecked()) {
            this.messageShower.showError(this.getString(R.string.export_at_least_operation_type));
            return;
        }

        if (StringUtils.isNullOrEmpty(this.fileName.getText().toString())) {
            this.messageShower.showError(this.getString(R.string.export_file_name_cannot_be_empty));
            return;
        }

        // `which` is the tapped row index, 0 to create only and 1 to create and send. The file
        // name is read when the row is tapped, not when Export is pressed.
        this.showCreateCopyChoiceDialog((dialog, which) -> this.executeExport(this.fileName.getText().toString(), which));
    }

    private void executeExport(String exportFileName, int which) {
        try {
            // Building the request parses the date and amount texts. Any parse failure falls into
            // the catch below, alongside service and file errors.
            FinanceOperationExportRequest request = this.createExportRequest();
            ArrayList<FinanceOperationLine> result = this.exportService.getDataForExport(request);

            Uri uri = this.exportFileProcessor.getValue().export(result, exportFileName);

            // The send path starts the share activity and finishes the parent ImportTabView
            // straight away. onActivityResult also calls fileSend when the share returns
            // RESULT_OK.
            if (which == ExportFragment.CreateAndSendPosition) {
                this.send(uri);

                ImportTabView importTabView = (ImportTabView) this.getParentFragment();
                importTabView.finish();
            } else
                this.messageShower.showInformation(this.getString(R.string.export_confirmation), () -> {
                    ImportTabView importTabView = (ImportTabView) this.getParentFragment();
                    importTabView.finish();
                });
        } catch (Exception e) {
            // Every exception ends in an information message with its localized text appended.
            // Nothing is rethrown, and the screen stays open.
            this.messageShower.showInformation(this.getString(R.string.export_failed) + " " + e.getLocalizedMessage());
        }
    }

    private void send(Uri exportFilePath) {
        Intent sharingIntent = new Intent();
        sharingIntent.setType("text/csv");
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, exportFilePath);
        // This flag lets the receiving app read the content behind the returned Uri without a
        // storage permission of its own.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The request is started for a result, so that onActivityResult can recognise the share's
        // outcome by code 24.
        this.startActivityForResult(sharingIntent, ExportFragment.EXPORT_FILE_SEND_REQUEST_CODE);
    }

    private void showCreateCopyChoiceDialog(DialogInterface.OnClickListener listener) {
        ChoiceListDialog dialog = ChoiceListDialog.newInstance(this.getString(R.string.backup_decide_question));
        dialog.setListAdapter(this.createAdapterForCreateChoice());
        dialog.setOnListItemClickAction(listener);
        dialog.show(this.getActivity().getSupportFragmentManager(), null);
    }

    private ArrayAdapter<String> createAdapterForCreateChoice() {
        ArrayAdapter<String> choiceAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_list_item_1);
        // The insert order matters. ArrayAdapter.insert adds to its list at the index, so
        // inserting at position 1 first into an empty adapter would throw
        // IndexOutOfBoundsException.
        choiceAdapter.insert(this.getString(R.string.export_create_only_create), ExportFragment.OnlyCreatePosition);
        choiceAdapter.insert(this.getString(R.string.export_create_create_and_send), ExportFragment.CreateAndSendPosition);
        return choiceAdapter;
    }

    private void initializeDatePickers() {
        {
            Calendar cal = Calendar.getInstance();

            FixedDatePickerDialog dialog = new FixedDatePickerDialog(this.getActivity(), (view, year, month, dayOfMonth) -> {
                Calendar calendar = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar expects, so it is passed through
                // unchanged. The hour, minute and second keep the current time from getInstance.
                calendar.set(year, month, dayOfMonth);
                Date date = calendar.getTime();
                this.dateFrom.setText(DateUtils.getDateStringToDisplay(date));

            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            this.dateFrom.setOnClickListener(view -> dialog.show());
        }

        {
            Calendar cal = Calendar.getInstance();

            FixedDatePickerDialog dialog = new FixedDatePickerDialog(this.getActivity(), (view, year, month, dayOfMonth) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                Date date = calendar.getTime();
                this.dateTo.setText(DateUtils.getDateStringToDisplay(date));

            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            this.dateTo.setOnClickListener(view -> dialog.show());
        }
    }

    /**
     * This finishes the parent ImportTabView. The parent fragment must be an ImportTabView, or the
     * cast fails.
     */
    public void fileSend() {
        ImportTabView importTabView = (ImportTabView) this.getParentFragment();
        importTabView.finish();
    }

    private FinanceOperationExportRequest createExportRequest() {
        FinanceOperationExportRequest request = new FinanceOperationExportRequest();

        // Both flags are copied as they are; export has already rejected the case where both are
        // false.
        request.setIncome(this.income.isChecked());
        request.setExpense(this.expense.isChecked());

        if (this.selectedCategory != null)
            request.setCategoryId(this.selectedCategory.getId());

        // The account list is set even when it is empty. Every other filter is set only when its
        // field has a value.
        request.setAccountsIds(this.selectedAccountsIds);

        if (!StringUtils.isNullOrEmpty(this.dateFrom.getText().toString()))
            request.setDateFrom(DateUtils.parseFromStringDisplay(this.dateFrom.getText().toString()));

        if (!StringUtils.isNullOrEmpty(this.dateTo.getText().toString()))
            request.setDateTo(DateUtils.parseFromStringDisplay(this.dateTo.getText().toString()));

        if (!StringUtils.isNullOrEmpty(this.amountFrom.getText().toString()))
            request.setAmountFrom(Amount.createFromCurrency(this.amountFrom.getText().toString()));

        if (!StringUtils.isNullOrEmpty(this.amountTo.getText().toString()))
            request.setAmountTo(Amount.createFromCurrency(this.amountTo.getText().toString()));

        return request;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Results sent to this tag are routed here, and only the category-selection code is
        // handled.
        this.getParentActivity().getAppFragmentManager().registerListener(this.getFragmentTag(), (requestCode, response) -> {
            if (requestCode == ExportFragment.EXPORT_CATEGORY_SELECT_REQUEST_CODE) {
                CategoryListFragmentResponse fragmentResponse = (CategoryListFragmentResponse) response;

                Long categoryId = fragmentResponse.getCategoryId();
                // A null id keeps the earlier selection and its label. Only a category found by
                // the service updates the text.
                if (categoryId != null) {
                    this.selectedCategory = this.categoryService.getById(categoryId);
                }

                if (this.selectedCategory != null)
                    this.category.setText(this.selectedCategory.getName());
            }
        });
    }

    private void initSelectedAccount(Long accountId) {
    }

    /**
     * This replaces the displayed directory text, which onSaveState then saves under the directory
     * key.
     */
    public void setDirectory(String directoryPath) {
        this.directory.setText(directoryPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only share results are handled here. The parent is finished only on RESULT_OK, so a
        // cancelled share leaves this screen open.
        if (requestCode == ExportFragment.EXPORT_FILE_SEND_REQUEST_CODE) {
            Activity destinationActivity = this.getActivity();
            if (resultCode == Activity.RESULT_OK) {
                this.fileSend();
            }
        }
    }

    /**
     * This does the same work as the category listener in onActivityCreated, for callers that pass
     * the response directly. The response must be a CategoryListFragmentResponse.
     */
    public void setCategory(Object response) {
        Long categoryId = ((CategoryListFragmentResponse) response).getCategoryId();
        if (categoryId != null) {
            this.selectedCategory = this.categoryService.getById(categoryId);
        }

        if (this.selectedCategory != null)
            this.category.setText(this.selectedCategory.getName());
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);

        // The directory and file-name keys are string literals here, not
        // ExportBundleSaveParameters constants. They must stay identical to the ones in
        // onSaveState.
        if (savedState.containsKey("DIRECTORY_BUNDLE_KEY"))
            this.directory.setText(savedState.getString("DIRECTORY_BUNDLE_KEY"));

        if (savedState.containsKey("FILE_NAME_BUNDLE_KEY"))
            this.fileName.setText(savedState.getString("FILE_NAME_BUNDLE_KEY"));

        if (savedState.containsKey(ExportBundleSaveParameters.CATEGORY_ID))
            this.initSelectedCategory(savedState.getLong(ExportBundleSaveParameters.CATEGORY_ID));

        // The account label is restored only together with the id list, because onSaveState always
        // writes the two together.
        if (savedState.containsKey(ExportBundleSaveParameters.SELECTED_ACCOUNTS)) {
            this.selectedAccountsIds = (ArrayList<Long>) savedState.getSerializable(ExportBundleSaveParameters.SELECTED_ACCOUNTS);

            if (savedState.containsKey(ExportBundleSaveParameters.SELECTED_ACCOUNTS_TEXT))
                this.accountText.setText(savedState.getString(ExportBundleSaveParameters.SELECTED_ACCOUNTS_TEXT));
        }

        if (savedState.containsKey(ExportBundleSaveParameters.SELECTED_ACCOUNTS))
            this.initSelectedAccount(savedState.getLong(ExportBundleSaveParameters.SELECTED_ACCOUNTS));

        if (savedState.containsKey(ExportBundleSaveParameters.DATE_FROM))
            this.dateFrom.setText(savedState.getString(ExportBundleSaveParameters.DATE_FROM));

        if (savedState.containsKey(ExportBundleSaveParameters.DATE_TO))
            this.dateTo.setText(savedState.getString(ExportBundleSaveParameters.DATE_TO));

        if (savedState.containsKey(ExportBundleSaveParameters.AMOUNT_FROM))
            this.amountFrom.setText(savedState.getString(ExportBundleSaveParameters.AMOUNT_FROM));

        if (savedState.containsKey(ExportBundleSaveParameters.AMOUNT_TO))
            this.amountTo.setText(savedState.getString(ExportBundleSaveParameters.AMOUNT_TO));
    }

    @Override
    protected void onSaveState(Bundle state) {
        super.onSaveState(state);

        // Empty values are not saved. Their keys are then missing, so onRestoreState's containsKey
        // checks leave those fields unchanged.
        if (!StringUtils.isNullOrEmpty(this.directory.getText().toString()))
            state.putString("DIRECTORY_BUNDLE_KEY", this.directory.getText().toString());

        if (!StringUtils.isNullOrEmpty(this.fileName.getText().toString()))
            state.putString("FILE_NAME_BUNDLE_KEY", this.fileName.getText().toString());

        if (this.selectedCategory != null)
            state.putLong(ExportBundleSaveParameters.CATEGORY_ID, this.selectedCategory.getId());

        // The ids and the label are saved as a pair, and only when at least one account is
        // selected.
        if (this.selectedAccountsIds != null && this.selectedAccountsIds.size() > 0) {
            state.putSerializable(ExportBundleSaveParameters.SELECTED_ACCOUNTS, this.selectedAccountsIds);
            state.putString(ExportBundleSaveParameters.SELECTED_ACCOUNTS_TEXT,
                    this.accountText.getText().toString());
        }

        if (!StringUtils.isNullOrEmpty(this.dateFrom.getText().toString()))
            state.putString(ExportBundleSaveParameters.DATE_FROM, this.dateFrom.getText().toString());

        if (!StringUtils.isNullOrEmpty(this.dateTo.getText().toString()))
            state.putString(ExportBundleSaveParameters.DATE_TO, this.dateTo.getText().toString());

        if (!StringUtils.isNullOrEmpty(this.amountFrom.getText().toString()))
            state.putString(ExportBundleSaveParameters.AMOUNT_FROM, this.amountFrom.getText().toString());

        if (!StringUtils.isNullOrEmpty(this.amountTo.getText().toString()))
            state.putString(ExportBundleSaveParameters.AMOUNT_TO, this.amountTo.getText().toString());
    }

    /**
     * A null id returns at once. An id the service cannot find leaves the previous label
     * unchanged.
     */
    private void initSelectedCategory(Long categoryId) {
        if (categoryId == null)
            return;

        this.selectedCategory = this.categoryService.getById(categoryId);

        if (this.selectedCategory != null)
            this.category.setText(this.selectedCategory.getName());
    }

    private void clearCriteria() {
        // Clearing checks both operation types and blanks everything else. The month dates are not
        // put back, so after Clear the request carries no date bounds unless the user picks them.
        this.expense.setChecked(true);
        this.income.setChecked(true);
        this.selectedCategory = null;
        this.category.setText("");
        this.selectedAccountsIds = new ArrayList<>();
        this.accountText.setText("");
        this.dateFrom.setText("");
        this.dateTo.setText("");
        this.amountFrom.setText("");
        this.amountTo.setText("");
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // The screen name sent to analytics comes from the Export identifier.
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Export);
    }
}
