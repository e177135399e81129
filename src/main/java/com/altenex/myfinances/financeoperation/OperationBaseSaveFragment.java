/*
 * Base screen for creating or editing a finance operation: it binds the shared form of one layout,
 * wires pickers for category, account, operation date, tags, repeat frequency and repeat end date,
 * and turns the form into FinanceOperationSaveParameters for subclasses to save.
 * initializeControls runs setup in a fixed order: repeated section, category editor, account
 * editor with its default account, the subclass's initForEdit, then the date picker and
 * prepareUIControls. Because of that order, an account or date set during initForEdit replaces the
 * defaults rather than being overwritten. The selected category and account, both dates and the
 * frequency index live in fields shared by the listeners, createSaveParameters and the save and
 * restore handlers. Category and template choices come back later through the listener registered
 * in onActivityCreated.
 */
package com.altenex.myfinances.financeoperation;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altenex.myfinances.R;
import com.altenex.myfinances.account.list.select.AccountSelectDialog;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationTemplate;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IRepeatedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.ITemplateService;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.RepeatedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.TemplateService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.category.list.CategoryListFragmentRequest;
import com.altenex.myfinances.category.list.CategoryListFragmentResponse;
import com.altenex.myfinances.category.list.CategoryTabView;
import com.altenex.myfinances.common.base.BaseSaveFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.controls.AmountTextView;
import com.altenex.myfinances.common.view.controls.TagCompletionView;
import com.altenex.myfinances.common.view.dialog.FixedDatePickerDialog;
import com.altenex.myfinances.common.view.dialog.TagSaveDialog;
import com.altenex.myfinances.financeoperation.repeated.FinanceOperationRepeatedFrequencyTranslator;
import com.altenex.myfinances.infrastructure.ads.FullScreenAdsManager;

import java.util.Calendar;
import java.util.Date;

import org.koin.java.KoinJavaComponent;

/**
 * T is the operation type kept in editedOperation. TRequest and TResult are only passed through to
 * BaseSaveFragment.
 */
public abstract class OperationBaseSaveFragment<T extends OperationBase, TRequest, TResult> extends BaseSaveFragment<TRequest, TResult> {
    /**
     * Request codes the result listener in onActivityCreated uses to tell a category pick from a
     * template pick.
     */
    protected static final int CATEGORY_SELECT_RESULT_CODE = 1;
    protected static final int TEMPLATE_SELECT_RESULT_CODE = 4;

    protected TextView repeatedFrequencyEdit;
    /**
     * Index into the translated frequency labels, with -1 meaning none chosen. It is passed as the
     * checked item of the single-choice dialog, so -1 opens it with nothing selected, and
     * onRestoreState only reapplies values of 0 or more.
     */
    protected int selectedRepeatedFrequencyPosition = -1;
    protected TextView categoryEdit;

    protected TextView accountEdit;

    protected RelativeLayout categoryIconBackground;
    protected AmountTextView amountEdit;
    protected TextView titleEdit;
    protected TextView dateEdit;
    protected TextView noteEdit;
    protected RadioButton expenseRadioBtn;
    protected RadioButton incomeRadioBtn;
    protected LinearLayout operationDateSection;

    protected LinearLayout templateSection;

    protected LinearLayout repeatedHeader;

    protected LinearLayout repeatedSection;

    protected MenuItem deleteMenuItem;

    protected CheckBox saveAsTemplateCheckbox;
    protected CheckBox saveAsRepeatedCheckbox;
    protected LinearLayout repeatedContainer;
    protected TextView repeatedEndDateEdit;

    protected TagCompletionView tags;

    protected ICategoryService categoryService;
    protected IAccountService accountService;
    protected IFinanceOperationService financeOperationService;
    protected ITemplateService templateService;
    protected IRepeatedOperationService repeatedService;

    /**
     * Stays null until a category is chosen, loaded or restored, in which case
     * createSaveParameters sends no category id.
     */
    protected Category selectedCategory = null;
    /**
     * Set to the default account in initializeAccountEdit, so it is only null when no default
     * account exists or a lookup by id finds nothing.
     */
    protected Account selectedAccount = null;

    protected FixedDatePickerDialog operationDateDialog;
    protected FixedDatePickerDialog repeatedEndDateDialog;
    /**
     * Never null once initializeOperationDatePicker has run, since it falls back to the current
     * time.
     */
    protected Date operationDate;
    /**
     * Remains null until the user picks an end date or one is restored from the bundle.
     */
    protected Date repeatedEndDate;

    /**
     * Null while creating a new operation. When set, createSaveParameters copies its id and
     * initializeAmount does not open the amount picker.
     */
    protected T editedOperation = null;
    /**
     * Drives whether repeatedContainer is shown, and is kept in step with saveAsRepeatedCheckbox;
     * the section starts hidden.
     */
    protected boolean repeatedVisible = false;

    /**
     * Resolved from Koin when the fragment is constructed, not when its views are created.
     */
    private FullScreenAdsManager fullScreenAdsManager = KoinJavaComponent.get(FullScreenAdsManager.class);

    public OperationBaseSaveFragment() {
        categoryService = new CategoryService();
        accountService = new AccountService();
        financeOperationService = new FinanceOperationService();
        templateService = new TemplateService();
        repeatedService = new RepeatedOperationService();
    }

    /**
     * Called from initializeControls after the category and account editors are bound, and before
     * the date picker and prepareUIControls.
     */
    protected abstract void initForEdit();

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_financeoperation_save;
    }

    @Override
    public void initializeControls(View savedInstanceState, Bundle bundle) {
        super.initializeControls(savedInstanceState, bundle);

        this.amountEdit = savedInstanceState.findViewById(R.id.finance_operation_save_amount);
        this.titleEdit = savedInstanceState.findViewById(R.id.finance_operation_save_title);
        this.noteEdit = savedInstanceState.findViewById(R.id.finance_operation_save_note);

        this.expenseRadioBtn = savedInstanceState.findViewById(R.id.finance_operation_save_expense);
        this.incomeRadioBtn = savedInstanceState.findViewById(R.id.finance_operation_save_income);

        // Makes Expense the starting type when neither button is checked. A check state already on
        // a button is left alone.
        if (expenseRadioBtn.isChecked() == false && incomeRadioBtn.isChecked() == false) {
            expenseRadioBtn.setChecked(true);
        }

        this.dateEdit = savedInstanceState.findViewById(R.id.finance_operation_save_create_date);
        this.operationDateSection = savedInstanceState.findViewById(R.id.finance_operation_date_section);
        this.templateSection = savedInstanceState.findViewById(R.id.template_section);
        this.repeatedSection = savedInstanceState.findViewById(R.id.repeated_section);

        this.saveAsTemplateCheckbox = savedInstanceState.findViewById(R.id.finance_operation_save_as_template_checkbox);
        // Tapping anywhere in the section flips the checkbox, so the whole row acts as its toggle.
        templateSection.setOnClickListener(view -> {
            boolean checkedState = saveAsTemplateCheckbox.isChecked();
            saveAsTemplateCheckbox.setChecked(!checkedState);
        });

        this.repeatedHeader = savedInstanceState.findViewById(R.id.finance_operation_save_repeated);
        this.repeatedContainer = savedInstanceState.findViewById(R.id.finance_operation_save_repeated_container);
        this.saveAsRepeatedCheckbox = savedInstanceState.findViewById(R.id.finance_operation_save_repeated_checkbox);
        this.repeatedFrequencyEdit = savedInstanceState.findViewById(R.id.operation_save_as_repeated_frequency);
        this.repeatedEndDateEdit = savedInstanceState.findViewById(R.id.operation_save_as_repeated_end_date);

        tags = savedInstanceState.findViewById(R.id.finance_operation_save_tags);

        // initializeRepeated and the two editor setups must run before initForEdit, because
        // subclass filling code writes into these views and into selectedAccount.
        initializeRepeated();
        initializeCategoryEdit(savedInstanceState);
        initializeAccountEdit(savedInstanceState);
        initForEdit();
        initializeOperationDatePicker();

        prepareUIControls();

        // The tag field takes no focus, so no keyboard opens. On touch-down a TagSaveDialog opens
        // with the current tags, and its result replaces them. Returning false leaves the touch
        // event unconsumed.
        tags.setFocusable(false);
        tags.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                TagSaveDialog tagSaveDialog = TagSaveDialog.newInstance(tags.getObjects(), getString(R.string.operation_save_tag_hint));
                tagSaveDialog.setOnTagEditResult(result -> tags.setTags(result));

                // commitAllowingStateLoss lets the dialog open even after the activity state has
                // been saved, at the cost that the dialog may not be restored with it.
                transaction.add(tagSaveDialog, "tagEditDialog").commitAllowingStateLoss();
            }

            return false;
        });


        tags.allowCollapse(false);

        // Preloads an interstitial only when the next save is due to show one, so it is ready when
        // onBeforeFinish runs.
        if(fullScreenAdsManager.shouldShowAfterNextOperationSave()) {
            fullScreenAdsManager.loadNewInterstitial(requireActivity());
        }
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();

        // The ad is shown only when the ads manager says so.
        if(fullScreenAdsManager.shouldShowInterstitialAndIncrementCounter()) {
            fullScreenAdsManager.showInterstitial();
        }
    }

    /**
     * Copies title, note, amount, tags and type from the operation, then selects its account and
     * category by id. A null id leaves the current selection, such as the default account, in
     * place. The operation date is not set here; fillOperationDate does that.
     */
    protected void fillControls(OperationBase op) {
        this.titleEdit.setText(op.getTitle());
        this.noteEdit.setText(op.getNote());
        this.amountEdit.setText(op.getAmount().currencyFormat());
        this.tags.setTags(op.getTags());
        fillOperationType(op);
        initSelectedAccount(op.getAccountId());
        initSelectedCategory(op.getCategoryId());
    }

    /**
     * Falls back to today when the operation has no date, so operationDate is never null
     * afterwards.
     */
    protected void fillOperationDate(OperationBase op) {
        operationDate = op.getOperationDate();
        if (operationDate == null) {
            operationDate = DateUtils.currentDate();
        }
        this.dateEdit.setText(DateUtils.getDateStringToDisplay(operationDate));
    }

    /**
     * A type other than Expense or Income leaves the radio buttons as they are.
     */
    protected void fillOperationType(OperationBase op) {
        if (op.getType() == FinanceOperationType.Expense) {
            this.expenseRadioBtn.setChecked(true);
        } else if (op.getType() == FinanceOperationType.Income) {
            this.incomeRadioBtn.setChecked(true);
        }
    }

    protected void hideOperationDateSection() {
        this.operationDateSection.setVisibility(View.GONE);
    }

    protected void hideTemplateSection() {
        this.templateSection.setVisibility(View.GONE);
    }

    protected void hideRepeatedSection() {
        this.repeatedSection.setVisibility(View.GONE);
    }

    /**
     * Empty hook called with a template chosen via TEMPLATE_SELECT_RESULT_CODE; subclasses
     * override it to copy the template into the form.
     */
    protected void fillFromTemplate(FinanceOperationTemplate template) {
    }

    /**
     * Tapping the category field opens CategoryTabView through the app fragment manager under this
     * fragment's tag. The chosen category returns to the listener in onActivityCreated with
     * CATEGORY_SELECT_RESULT_CODE.
     */
    private void initializeCategoryEdit(View view) {
        this.categoryEdit = view.findViewById(R.id.finance_operation_category_edit);
        this.categoryIconBackground = view.findViewById(R.id.category_icon);

        categoryEdit.setOnClickListener(v -> {
            CategoryListFragmentRequest request = new CategoryListFragmentRequest(true, null);
            getParentActivity().getAppFragmentManager().startFragment(new CategoryTabView(), CATEGORY_SELECT_RESULT_CODE, getFragmentTag(), request);
        });

    }

    private void initializeAccountEdit(View view) {
        accountEdit = view.findViewById(R.id.finance_operation_save_account);
        accountEdit.setOnClickListener(view1 -> {
            AccountSelectDialog accountSelectDialog = new AccountSelectDialog();
            // A null result from the account dialog falls back to the default account. The label
            // is only rewritten when the resulting account is not null.
            accountSelectDialog.build(getContext(), account -> {
                if (account != null) {
                    selectedAccount = account;
                } else {
                    selectedAccount = accountService.getDefault();
                }

                if (selectedAccount != null) {
                    accountEdit.setText(selectedAccount.getName());
                }
            }, selectedAccount).show();
        });

        // Preselects the default account for new operations. initForEdit runs later and can
        // replace it with the edited operation's account.
        Account defaultAccount = accountService.getDefault();
        selectedAccount = defaultAccount;
        if (defaultAccount != null) {
            accountEdit.setText(defaultAccount.getName());
        }
    }

    /**
     * Only for a new operation whose amount field holds no value: it sets the amount to zero and
     * opens the amount picker straight away. Called from onFirstTimeLaunched, so a restored amount
     * is not reset.
     */
    protected void initializeAmount() {
        if (this.editedOperation == null && !this.amountIsPicked()) {
            this.setCurrentAmount(new Amount(0L));
            this.amountEdit.showAmountPicker();
        }
    }

    /**
     * The header and the checkbox both control repeatedVisible. A header tap flips the flag and
     * sets the checkbox to match; that setChecked then fires the checkbox listener with the same
     * value, which just reapplies the visibility.
     */
    private void initializeRepeated() {
        setRepeatedVisibility();
        initializeRepeatedDatePicker();

        repeatedHeader.setOnClickListener(view -> {
            repeatedVisible = !repeatedVisible;
            setRepeatedVisibility();
            saveAsRepeatedCheckbox.setChecked(repeatedVisible);
        });

        saveAsRepeatedCheckbox.setOnCheckedChangeListener((compoundButton, b) -> {
            repeatedVisible = b;
            setRepeatedVisibility();
        });

        repeatedFrequencyEdit.setOnClickListener(v -> {
            buildFrequencyDialog();
        });
    }

    /**
     * Shows the translated frequencies as a single-choice list with the current index checked.
     * Picking one stores its index and label, then closes the dialog at once.
     */
    private void buildFrequencyDialog() {
        final CharSequence[] items = FinanceOperationRepeatedFrequencyTranslator.Translate();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.operation_save_frequency);
        builder.setSingleChoiceItems(items, selectedRepeatedFrequencyPosition, (dialog, item) -> {
            setRepeatedFrequency(items, item);
            dialog.dismiss();// dismiss the alertbox after chose option

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * item must be a valid index into items, or the array access throws. onRestoreState relies on
     * the saved index still matching the translated list.
     */
    protected void setRepeatedFrequency(CharSequence[] items, int item) {
        selectedRepeatedFrequencyPosition = item;
        repeatedFrequencyEdit.setText(items[item]);
    }

    /**
     * Shows the current operationDate, or the current time if none was set, and opens the picker
     * on that day. The picker's starting day is fixed when the dialog is built.
     */
    private void initializeOperationDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        if (operationDate == null) {
            operationDate = newCalendar.getTime();
        }
        newCalendar.setTime(operationDate);
        this.dateEdit.setText(DateUtils.getDateStringToDisplay(operationDate));

        operationDateDialog = new FixedDatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            // Calendar.getInstance carries the current time of day, and set changes only year,
            // month and day, so the stored date keeps the time of picking. monthOfYear is
            // zero-based, as Calendar expects.
            newDate.set(year, monthOfYear, dayOfMonth);
            operationDate = newDate.getTime();
            dateEdit.setText(DateUtils.getDateStringToDisplay(operationDate));
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        dateEdit.setOnClickListener(view -> {
            operationDateDialog.show();
        });
    }

    /**
     * The end-date picker always opens on today. repeatedEndDate stays null until a day is chosen.
     */
    private void initializeRepeatedDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        repeatedEndDateDialog = new FixedDatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            repeatedEndDate = newDate.getTime();
            repeatedEndDateEdit.setText(DateUtils.getDateStringToDisplay(repeatedEndDate));
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        repeatedEndDateEdit.setOnClickListener(view -> {
            repeatedEndDateDialog.show();
        });
    }

    /**
     * Builds save parameters from what the form shows. The amount is parsed back from the
     * formatted currency text. The id is set only when editing, and category and account ids only
     * when selected. The type is Expense when that button is checked and Income otherwise. Repeat
     * and template settings are not filled in here.
     */
    protected FinanceOperationSaveParameters createSaveParameters() {
        FinanceOperationSaveParameters saveParams = new FinanceOperationSaveParameters();
        saveParams.setAmount(Amount.createFromCurrency(amountEdit.getText().toString()));
        saveParams.setTitle(titleEdit.getText().toString());
        saveParams.setOperationDate(operationDate);

        if (this.editedOperation != null) {
            saveParams.setId(editedOperation.getId());
        }

        if (selectedCategory != null) {
            saveParams.setCategoryId(selectedCategory.getId());
        }

        if (selectedAccount != null) {
            saveParams.setAccountId(selectedAccount.getId());
        }

        saveParams.setTags(this.tags.getTagsString());

        saveParams.setType(this.expenseRadioBtn.isChecked() ? FinanceOperationType.Expense : FinanceOperationType.Income);
        saveParams.setNote(this.noteEdit.getText().toString());
        return saveParams;
    }

    private void setRepeatedVisibility() {
        if (repeatedVisible) {
            repeatedContainer.setVisibility(View.VISIBLE);
        } else {
            repeatedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True when the amount text parses to a non-empty Amount. Null text counts as not picked.
     */
    protected boolean amountIsPicked() {
        if (amountEdit.getText() == null) return false;
        return !Amount.createFromCurrency(amountEdit.getText().toString()).isEmpty();
    }

    protected abstract void prepareUIControls();

    protected void setCurrentAmount(Amount amount) {
        amountEdit.setText(amount.currencyFormat());
    }

    /**
     * A null id keeps the current account. An id with no match sets selectedAccount to null but
     * leaves the previous name shown.
     */
    private void initSelectedAccount(Long accountId) {
        if (accountId == null) return;
        Account account = accountService.getById(accountId);
        selectedAccount = account;
        if (account != null) {
            accountEdit.setText(account.getName());
        }
    }

    /**
     * Same lookup pattern as initSelectedAccount. The category is applied without changing the
     * type, so an operation loaded for editing keeps its own Income or Expense choice.
     */
    private void initSelectedCategory(Long categoryId) {
        if (categoryId == null) {
            return;
        }
        Category category = categoryService.getById(categoryId);
        selectedCategory = category;
        if (category != null) {
            setCategory(category, false);
        }
    }

    /**
     * Shows the category's name and color. When setOperationType is true, the radio buttons follow
     * the category's operation type, and any type other than Income selects Expense.
     */
    private void setCategory(Category category, boolean setOperationType) {
        this.categoryEdit.setText(category.getName());
        this.categoryIconBackground.setBackgroundColor(category.getColorValue());
        if (setOperationType) {
            switch (category.getCategoryOperationType()) {
                case Income:
                    incomeRadioBtn.setChecked(true);
                    break;
                case Expense:
                    expenseRadioBtn.setChecked(true);
                    break;
                default:
                    expenseRadioBtn.setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is keyed by this fragment's tag, so results started from here come back to
        // it. For a category result, a missing id falls back to the default category.
        getParentActivity().getAppFragmentManager().registerListener(getFragmentTag(), (requestId, data) -> {
            if (requestId == CATEGORY_SELECT_RESULT_CODE) {
                // The old category name is read before the field changes, so the title check below
                // can tell whether the title was still just the previous category's name.
                String oldCategoryName = this.categoryEdit.getText().toString();

                CategoryListFragmentResponse response = (CategoryListFragmentResponse) data;
                Long categoryId = response.getCategoryId();
                if (categoryId != null) {
                    selectedCategory = categoryService.getById(categoryId);
                } else {
                    selectedCategory = categoryService.getDefault();
                }
                if (selectedCategory != null) {
                    setCategory(selectedCategory, true);
                }

                // The title is replaced only when the setting is on and the title is empty or
                // still equals the old category name. For example, with old category Food and
                // title Food, picking Transport makes the title Transport, while a title of Lunch
                // is kept.
                if ((StringUtils.isNullOrEmpty(this.titleEdit.getText().toString()) || oldCategoryName.equals(this.titleEdit.getText().toString())) && SettingsManager.getOperationDefaultTitleAsCategoryName()) {
                    this.titleEdit.setText(selectedCategory.getName());
                }

            } else if (requestId == TEMPLATE_SELECT_RESULT_CODE) {
                // For a template result, the data is the template id, and a null id is ignored.
                Long templateId = (Long) data;
                if (templateId != null) {
                    FinanceOperationTemplate template = templateService.getById(templateId);
                    fillFromTemplate(template);
                }
            }
        });
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // Runs only on the first launch, not after restore, so a restored amount is not reset to
        // zero.
        initializeAmount();
    }

    @Override
    protected void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);

        // The amount is stored as the raw long value of the parsed Amount, and only when it is
        // non-empty.
        if (this.amountIsPicked()) {
            bundle.putLong(OperationSaveBundleParameters.CURRENT_AMOUNT_BUNDLE, Amount.createFromCurrency(amountEdit.getText().toString()).getValue());
        }
        if (selectedCategory != null) {
            bundle.putLong(OperationSaveBundleParameters.CATEGORY_ID, selectedCategory.getId());
        }
        if (this.titleEdit.getText() != null) {
            bundle.putString(OperationSaveBundleParameters.TITLE, this.titleEdit.getText().toString());
        }
        if (this.dateEdit.getText() != null) {
            // The displayed date text is saved; onRestoreState parses operationDate back from it.
            bundle.putString(OperationSaveBundleParameters.OPERATION_DATE, this.dateEdit.getText().toString());
        }
        if (this.noteEdit.getText() != null) {
            bundle.putString(OperationSaveBundleParameters.NOTE, this.noteEdit.getText().toString());
        }
        if (selectedAccount != null) {
            bundle.putLong(OperationSaveBundleParameters.ACCOUNT_ID, selectedAccount.getId());
        }
        // The frequency index is always written, including -1 when none is chosen.
        bundle.putInt(OperationSaveBundleParameters.FREQUENCY, selectedRepeatedFrequencyPosition);
        if (repeatedEndDate != null) {
            // The end date is stored as a serialized Date, not as display text.
            bundle.putSerializable(OperationSaveBundleParameters.END_DATE, repeatedEndDate);
        }
    }

    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // getLong returns 0 when no amount was saved, so the field then shows a zero amount.
        Long currentAmount = bundle.getLong(OperationSaveBundleParameters.CURRENT_AMOUNT_BUNDLE);
        this.setCurrentAmount(new Amount(currentAmount));
        if (bundle.containsKey(OperationSaveBundleParameters.CATEGORY_ID)) {
            this.initSelectedCategory(bundle.getLong(OperationSaveBundleParameters.CATEGORY_ID));
        }
        if (bundle.containsKey(OperationSaveBundleParameters.TITLE)) {
            this.titleEdit.setText(bundle.getString(OperationSaveBundleParameters.TITLE));
        }
        if (bundle.containsKey(OperationSaveBundleParameters.OPERATION_DATE)) {
            this.dateEdit.setText(bundle.getString(OperationSaveBundleParameters.OPERATION_DATE));
            // Parses operationDate back from the display text, so any time of day it had before is
            // not carried over.
            this.operationDate = DateUtils.parseFromStringDisplay(bundle.getString(OperationSaveBundleParameters.OPERATION_DATE));
        }
        if (bundle.containsKey(OperationSaveBundleParameters.NOTE)) {
            this.noteEdit.setText(bundle.getString(OperationSaveBundleParameters.NOTE));
        }
        if (bundle.containsKey(OperationSaveBundleParameters.ACCOUNT_ID)) {
            this.initSelectedAccount(bundle.getLong(OperationSaveBundleParameters.ACCOUNT_ID));
        }
        // The -1 default covers a missing key, and only a chosen index of 0 or more has its label
        // reapplied.
        if (bundle.getInt(OperationSaveBundleParameters.FREQUENCY, -1) >= 0) {
            setRepeatedFrequency(FinanceOperationRepeatedFrequencyTranslator.Translate(), bundle.getInt(OperationSaveBundleParameters.FREQUENCY));
        }
        if (bundle.containsKey(OperationSaveBundleParameters.END_DATE)) {
            repeatedEndDate = (Date) bundle.getSerializable(OperationSaveBundleParameters.END_DATE);
            repeatedEndDateEdit.setText(DateUtils.getDateStringToDisplay(repeatedEndDate));
        }
    }

}
