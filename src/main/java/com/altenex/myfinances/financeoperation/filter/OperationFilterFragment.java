/*
 * A screen for editing an OperationSearchCriteria: onCreateView binds the controls, wires the
 * account dialog, the category picker and two date pickers, locks or hides fields as the incoming
 * request asks, then fills the controls from that request. The chosen category and account are
 * kept as entities in fields, while dates, amounts and tags live only as view text. onBeforeFinish
 * turns all of this into a new criteria and hands it to the holder as the result. onSaveState and
 * onRestoreState carry the same values across recreation by id and by text. The categoryIsReadOnly
 * and noDate flags, set during onCreateView, decide what clearing, saving the result and restoring
 * touch.
 */
package com.altenex.myfinances.financeoperation.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.altenex.myfinances.R;
import com.altenex.myfinances.account.list.select.AccountSelectDialog;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.category.list.CategoryListFragmentRequest;
import com.altenex.myfinances.category.list.CategoryListFragmentResponse;
import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFilterFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.controls.AmountTextView;
import com.altenex.myfinances.common.view.controls.ClearableEditText;
import com.altenex.myfinances.common.view.controls.SelectTextView;
import com.altenex.myfinances.common.view.dialog.FixedDatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class OperationFilterFragment extends BaseFilterFragment<OperationSearchCriteria, OperationSearchCriteria> {

    /**
     * Sent with the category picker launch; the listener in onActivityCreated handles only
     * responses that carry this code.
     */
    private static final int CATEGORY_SELECT_REQUEST_CODE = 3;

    private CheckBox income;
    private CheckBox expense;
    private SelectTextView category;
    private SelectTextView accountText;
    private SelectTextView dateFrom;
    private SelectTextView dateTo;
    private AmountTextView amountFrom;
    private AmountTextView amountTo;
    private LinearLayout dateFromSection;
    private LinearLayout dateToSection;
    private ClearableEditText tag;

    /**
     * The chosen entities, not the view text, are where onBeforeFinish and onSaveState take the
     * ids from; the text views only show their names.
     */
    private Category selectedCategory;
    private Account selectedAccount;

    /**
     * Used to turn stored category and account ids back into entities when filling, restoring or
     * receiving a picker result.
     */
    private IAccountService accountService = new AccountService();
    private ICategoryService categoryService = new CategoryService();

    /**
     * Both flags are set only through setCategoryReadOnly and setNoDateFilter, and make
     * clearFilter, onBeforeFinish and onRestoreState leave the locked or hidden fields alone.
     */
    private boolean categoryIsReadOnly = false;
    private boolean noDate = false;

    /**
     * History takes priority over uncategorized when a request sets both; with no holder or no
     * request the general filter title is used.
     */
    @Override
    public String getFragmentTitle(Context context) {
        if(holder != null && holder.getRequest() != null) {
            if(holder.getRequest().isFromHistory()) {
                return context.getString(R.string.title_activity_history_filter);
            } else if(holder.getRequest().isFromUncategorized()) {
                return context.getString(R.string.title_activity_uncategorized_operation_filter);
            } else {
                return context.getString(R.string.title_activity_operation_filter);
            }
        } else {
            return context.getString(R.string.title_activity_operation_filter);
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.OperationFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        income = view.findViewById(R.id.operation_filter_income);
        expense = view.findViewById(R.id.operation_filter_expense);
        category = view.findViewById(R.id.operation_filter_category);
        accountText = view.findViewById(R.id.operation_filter_account);
        dateFrom = view.findViewById(R.id.operation_filter_date_from);
        dateTo = view.findViewById(R.id.operation_filter_date_to);
        amountFrom = view.findViewById(R.id.operation_filter_amount_from);
        amountTo = view.findViewById(R.id.operation_filter_amount_to);
        dateFromSection = view.findViewById(R.id.section_date_from);
        dateToSection = view.findViewById(R.id.section_date_to);
        tag = view.findViewById(R.id.operation_filter_tag);
        initializeDatePickers();
        // The dialog gets the current selection; its callback always stores the choice, but
        // updates the text only for a non-null account.
        accountText.setOnClickListener(v ->
                new AccountSelectDialog().build(getContext(), (account) -> {
                    selectedAccount = account;
                    if (account != null) {
                        accountText.setText(account.getName());
                    }
                }, selectedAccount).show());
        // The picker is started with this fragment's tag and request code, so its answer comes
        // back through the listener registered under the same tag in onActivityCreated.
        category.setOnClickListener(v -> {
            CategoryListFragmentRequest request = new CategoryListFragmentRequest(true, null);
            getParentActivity().getAppFragmentManager().startFragment(new CategoryTabView(), CATEGORY_SELECT_REQUEST_CODE, getFragmentTag(), request);
        });
        // Clearing a field also drops its entity, so the result and the saved state see no
        // selection instead of a stale id.
        accountText.setOnClearListener((v) -> {
            selectedAccount = null;
        });
        category.setOnClearListener((v) -> {
            selectedCategory = null;
        });
        // Must run after the category click listener is set, because setCategoryReadOnly removes
        // it; in the other order the picker would stay reachable.
        initForUncategorizedOperation();
        initForNoDateFilter();
        // A null request makes fillControlsWithCurrentFilter return at once, leaving the layout
        // defaults.
        fillControlsWithCurrentFilter(holder.getRequest());
        return view;
    }

    @Override
    protected void onBeforeFinish() {
        OperationSearchCriteria criteria;
        // When a request exists the result is built from it, then each field edited here is
        // overwritten; with noDate the dates are left as that constructor set them.
        if (holder.getRequest() != null) {
            criteria = new OperationSearchCriteria(holder.getRequest());
        } else {
            criteria = new OperationSearchCriteria();
        }
        criteria.setIncome(income.isChecked());
        criteria.setExpense(expense.isChecked());
        criteria.setAccountId(selectedAccount != null ? selectedAccount.getId() : null);
        criteria.setCategoryId(selectedCategory != null ? selectedCategory.getId() : null);
        if(!noDate) {
            // An empty text means no bound and gives null; otherwise the text is parsed with the
            // same DateUtils display format the pickers write.
            criteria.setDateFrom(!StringUtils.isNullOrEmpty(dateFrom.getText().toString()) ? DateUtils.parseFromStringDisplay(dateFrom.getText().toString()) : null);
            criteria.setDateTo(!StringUtils.isNullOrEmpty(dateTo.getText().toString()) ? DateUtils.parseFromStringDisplay(dateTo.getText().toString()) : null);
        }
        // Amounts follow the same rule: empty text gives null, anything else is read back from its
        // currency format.
        criteria.setAmountFrom(!StringUtils.isNullOrEmpty(amountFrom.getText().toString()) ? Amount.createFromCurrency(amountFrom.getText().toString()) : null);
        criteria.setAmountTo(!StringUtils.isNullOrEmpty(amountTo.getText().toString()) ? Amount.createFromCurrency(amountTo.getText().toString()) : null);
        // Unlike the other fields, an empty tag text is passed on as an empty string rather than
        // null.
        criteria.setTags(tag.getText() != null ? tag.getText().toString() : null);
        holder.setResult(criteria);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_operation_filter;
    }

    @Override
    public String getFragmentTag() {
        // Used both to route picker results and to register the listener, so it has to stay
        // constant and unique to this screen.
        return "577C48B3-5393-4BFD-B788-C0E92647A43E";
    }

    /**
     * Requires onCreateView to have bound the views. Removing the click listener keeps the picker
     * from opening; the flag makes clearFilter and onRestoreState keep the shown category.
     */
    public void setCategoryReadOnly() {
        category.setEnabled(false);
        category.setOnClickListener(null);
        categoryIsReadOnly = true;
    }

    /**
     * Requires the bound views; the flag stops onBeforeFinish from writing dates and clearFilter
     * from clearing them.
     */
    public void setNoDateFilter() {
        dateFromSection.setVisibility(View.GONE);
        dateToSection.setVisibility(View.GONE);
        noDate = true;
    }

    @Override
    protected void clearFilter() {
        income.setChecked(true);
        expense.setChecked(true);
        if(!categoryIsReadOnly) {
            category.setText("");
        }
        accountText.setText("");
        if(!noDate) {
            dateFrom.setText("");
            dateTo.setText("");
        }
        amountFrom.setText("");
        amountTo.setText("");
        tag.setText(null);
        selectedAccount = null;
        selectedCategory = null;
    }

    @Override
    protected OperationResult validateFilterCriteria() {
        OperationSearchCriteria criteria = new OperationSearchCriteria();
        if (!StringUtils.isNullOrEmpty(dateFrom.getText().toString())) {
            criteria.setDateFrom(DateUtils.parseFromStringDisplay(dateFrom.getText().toString()));
        }
        if (!StringUtils.isNullOrEmpty(dateTo.getText().toString())) {
            criteria.setDateTo(DateUtils.parseFromStringDisplay(dateTo.getText().toString()));
        }
        return criteria.validate();
    }

    private void initializeDatePickers() {
        // Both dialogs are built once, here, and open on today's date.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener dateFromSetListener = (view, year, month, day) -> {
            Calendar newCalendar = Calendar.getInstance();
            // The picker's month is zero-based, as Calendar expects, so January arrives as 0; set
            // keeps the current time-of-day fields from getInstance.
            newCalendar.set(year, month, day);
            Date newDate = newCalendar.getTime();
            // Written in the display format that onBeforeFinish and validateFilterCriteria parse
            // back.
            dateFrom.setText(DateUtils.getDateStringToDisplay(newDate));
        };

        FixedDatePickerDialog dateFromDialog = new FixedDatePickerDialog(getActivity(),dateFromSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateFrom.setOnClickListener(v -> dateFromDialog.show());

        DatePickerDialog.OnDateSetListener dateToSetListener = (view, year, month, day) -> {
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(year, month, day);
            Date newDate = newCalendar.getTime();
            dateTo.setText(DateUtils.getDateStringToDisplay(newDate));
        };

        FixedDatePickerDialog dateToDialog = new FixedDatePickerDialog(getActivity(), dateToSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateTo.setOnClickListener(v -> dateToDialog.show());
    }

    private void fillControlsWithCurrentFilter(OperationSearchCriteria criteria) {
        // Only non-null criteria fields are copied into the controls, so the unset ones keep their
        // layout defaults; ids are resolved through the services.
        if(criteria == null) {
            return;
        }
        income.setChecked(criteria.isIncome());
        expense.setChecked(criteria.isExpense());
        if(criteria.getAccountId() != null) {
            initSelectedAccount(criteria.getAccountId());
        }
        if(criteria.getCategoryId() != null) {
            initSelectedCategory(criteria.getCategoryId());
        }
        if(criteria.getDateFrom() != null) {
            dateFrom.setText(DateUtils.getDateStringToDisplay(criteria.getDateFrom()));
        }
        if(criteria.getDateTo() != null) {
            dateTo.setText(DateUtils.getDateStringToDisplay(criteria.getDateTo()));
        }
        if(criteria.getAmountFrom() != null) {
            amountFrom.setText(criteria.getAmountFrom().currencyFormat());
        }
        if(criteria.getAmountTo() != null) {
            amountTo.setText(criteria.getAmountTo().currencyFormat());
        }
        if(criteria.getTags() != null) {
            tag.setText(criteria.getTags());
        }
    }

    private void initSelectedCategory(Long categoryId) {
        // If no entity is found for the id, selectedCategory becomes null and the shown text is
        // left as it was.
        selectedCategory = categoryService.getById(categoryId);
        if(selectedCategory != null) {
            category.setText(selectedCategory.getName());
        }
    }

    private void initSelectedAccount(Long accountId) {
        // Same rule as for the category: an unknown id gives no selection and leaves the text
        // untouched.
        selectedAccount = accountService.getById(accountId);
        if(selectedAccount != null) {
            accountText.setText(selectedAccount.getName());
        }
    }

    private void initForUncategorizedOperation() {
        // The category is locked when there is no request or the request comes from the
        // uncategorized list; only a request from elsewhere keeps it editable.
        if(holder.getRequest() != null && !holder.getRequest().isFromUncategorized()) {
            return;
        }
        this.setCategoryReadOnly();
    }

    private void initForNoDateFilter() {
        // Dates are hidden unless a request asks to show them, so a missing request also hides
        // them.
        if(holder.getRequest() != null && holder.getRequest().isShowDate()) {
            return;
        }
        this.setNoDateFilter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The response is cast to the category type only for the category request code. A null id
        // in the response keeps the previous selection, whose name is then shown again.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), (requestCode, fragmentResponse) -> {
            if (requestCode == CATEGORY_SELECT_REQUEST_CODE) {
                CategoryListFragmentResponse response = (CategoryListFragmentResponse) fragmentResponse;
                if (response.getCategoryId() != null) {
                    selectedCategory = categoryService.getById(response.getCategoryId());
                }
                if (selectedCategory != null) {
                    category.setText(selectedCategory.getName());
                }
            }
        });
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // Only keys written by onSaveState are restored. The category and account ids are looked
        // up again, so a deleted entity comes back as no selection. A missing id means the user
        // had none (cleared), so the one filled from the request is dropped.
        if(savedState.containsKey(OperationFilterCriteriaTag.CATEGORY_TAG)) {
            initSelectedCategory(savedState.getLong(OperationFilterCriteriaTag.CATEGORY_TAG));
        } else if(!categoryIsReadOnly) {
            selectedCategory = null;
            category.setText("");
        }
        if(savedState.containsKey(OperationFilterCriteriaTag.ACCOUNT_TAG)) {
            initSelectedAccount(savedState.getLong(OperationFilterCriteriaTag.ACCOUNT_TAG));
        } else {
            selectedAccount = null;
            accountText.setText("");
        }
        // Dates and amounts come back as the saved display text and are not parsed until
        // onBeforeFinish.
        if(savedState.containsKey(OperationFilterCriteriaTag.DATE_FROM_TAG)) {
            dateFrom.setText(savedState.getString(OperationFilterCriteriaTag.DATE_FROM_TAG));
        }
        if(savedState.containsKey(OperationFilterCriteriaTag.DATE_TO_TAG)) {
            dateTo.setText(savedState.getString(OperationFilterCriteriaTag.DATE_TO_TAG));
        }
        if(savedState.containsKey(OperationFilterCriteriaTag.AMOUNT_FROM_TAG)) {
            amountFrom.setText(savedState.getString(OperationFilterCriteriaTag.AMOUNT_FROM_TAG));
        }
        if(savedState.containsKey(OperationFilterCriteriaTag.AMOUNT_TO_TAG)) {
            amountTo.setText(savedState.getString(OperationFilterCriteriaTag.AMOUNT_TO_TAG));
        }
        if(savedState.containsKey(OperationFilterCriteriaTag.TAGS_TAG)) {
            tag.setText(savedState.getString(OperationFilterCriteriaTag.TAGS_TAG));
        }
    }

    @Override
    protected void onSaveState(Bundle stateBundle) {
        super.onSaveState(stateBundle);
        // Ids are written only for a selection, so their absence is what onRestoreState reads as
        // no selection.
        if(selectedCategory != null) {
            stateBundle.putLong(OperationFilterCriteriaTag.CATEGORY_TAG, selectedCategory.getId());
        }
        if(selectedAccount != null) {
            stateBundle.putLong(OperationFilterCriteriaTag.ACCOUNT_TAG, selectedAccount.getId());
        }
        // View texts are saved whenever they are non-null, empty strings included, so a restore
        // can overwrite a filled value with a blank.
        if(dateFrom.getText() != null) {
            stateBundle.putString(OperationFilterCriteriaTag.DATE_FROM_TAG, dateFrom.getText().toString());
        }
        if(dateTo.getText() != null) {
            stateBundle.putString(OperationFilterCriteriaTag.DATE_TO_TAG, dateTo.getText().toString());
        }
        if(amountFrom.getText() != null) {
            stateBundle.putString(OperationFilterCriteriaTag.AMOUNT_FROM_TAG, amountFrom.getText().toString());
        }
        if(amountTo.getText() != null) {
            stateBundle.putString(OperationFilterCriteriaTag.AMOUNT_TO_TAG, amountTo.getText().toString());
        }
        if(tag.getText() != null) {
            stateBundle.putString(OperationFilterCriteriaTag.TAGS_TAG, tag.getText().toString());
        }
    }
}
