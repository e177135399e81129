/*
 * Lets the user create or edit a category: its name, an optional parent chosen from the main
 * categories, a color, and an expense or income type. initializeControls binds the views and loads
 * the candidate parents. It then calls initForEdit, which fills the form when the holder's request
 * carries the id of a category the service finds. That loaded category decides between edit and
 * create for the title, the delete action, the parent search and the save parameters. onSave
 * validates, checks uniqueness and saves; form state is kept across recreation by onSaveState and
 * onRestoreState, and the entered name is handed back on finish.
 */
package com.altenex.myfinances.category.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.CategoryCheckUniqueRequest;
import com.altenex.myfinances.businesslogic.category.interfaces.CategoryDeleteRequest;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySaveParameters;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySearchCriteria;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseSaveFragment;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The holder's request is read as the Long id of the category to edit, where null means create.
 * The result is the category name set in onBeforeFinish.
 */
public class CategorySaveFragment extends BaseSaveFragment<Long, String> {

    /**
     * Made visible only when a category is being edited; in create mode it keeps whatever
     * visibility the menu resource gives it.
     */
    protected MenuItem deleteMenuItem;

    @Override
    public String getFragmentTag() {
        return "D1DD9F89-32C2-4D89-B40C-A4CE09256A90";
    }

    /**
     * Non-null only after initForEdit loaded an existing category. Null means create mode,
     * including when the requested id was not found.
     */
    private Category editedCategory;
    /**
     * Index into possibleParentCategories, not a category id; null means no parent. In the choice
     * dialog the no-parent entry sits at 0, so dialog position = this value + 1.
     */
    private Integer selectedParentCategoryPosition = null;
    /**
     * Main categories offered as parents. Positions stored in selectedParentCategoryPosition only
     * make sense against the list they were chosen from.
     */
    private ArrayList<Category> possibleParentCategories;
    private ICategoryService categoryService = new CategoryService();

    private TextView nameEdit;
    private TextView parentCategoryEdit;
    private TextView colorPick;
    private LinearLayout colorEditContainer;
    private RelativeLayout selectedColorIcon;
    private RadioButton typeExpense;
    private RadioButton typeIncome;

    /**
     * Initial color for a new category; replaced by the stored color in edit mode, by the picker,
     * or by restored state.
     */
    private Integer selectedColor = 0xFF006BFF;

    @Override
    public String getFragmentTitle(Context context) {
        // Falls back to the create title whenever no category was loaded.
        if (this.editedCategory == null)
            return context.getString(R.string.title_activity_category_save_create);

        return context.getString(R.string.title_activity_category_save_edit);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.category_save, menu);
        deleteMenuItem = menu.findItem(R.id.delete_action);
        // Only an existing category can be deleted, because the delete handler reads
        // editedCategory's id.
        if (this.editedCategory != null)
            deleteMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_action) {
            // Runs only after the user confirms: the single category is deactivated through a
            // one-element id list, then the fragment finishes.
            ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.category_list_deactivate_one_confirmation));
            dialog.setPositiveAction(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<Long> categoriesIds = new ArrayList<>();
                    categoriesIds.add(editedCategory.getId());

                    CategoryDeleteRequest request = new CategoryDeleteRequest();
                    request.setCategoriesIds(categoriesIds);

                    categoryService.deactivate(request);

                    finish();
                }
            });
            dialog.show(getFragmentManager(), "ConfirmationDialogTag");
        }

        // The delete item still falls through to the base handling after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initializeControls(View v, Bundle savedInstanceState) {
        super.initializeControls(v, savedInstanceState);

        // editedCategory is not known yet, so this first list excludes nothing; initForEdit
        // reloads it with the exclusion.
        this.possibleParentCategories = this.categoryService.search(this.createCategorySearchCriteria());
        this.nameEdit = v.findViewById(R.id.category_save_name);
        this.parentCategoryEdit = v.findViewById(R.id.category_save_parent_category);
        this.selectedColorIcon = v.findViewById(R.id.category_color_icon);
        this.colorPick = v.findViewById(R.id.category_save_color_pick);
        this.colorEditContainer = v.findViewById(R.id.category_save_color_container);
        this.colorPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        // The text and its container both open the same picker, so either can be tapped.
        this.colorEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        this.typeExpense = v.findViewById(R.id.type_expense);
        this.typeIncome = v.findViewById(R.id.type_income);

        // initForEdit needs the views bound above and may replace selectedColor, so the swatch is
        // filled only after it.
        this.initForEdit();
        fillSelectedColorControls();

        this.parentCategoryEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildParentCategoryDialog();
            }
        });
    }

    @Override
    public boolean onSave() {
        // Validation, then the uniqueness query, then the save. Each failure is shown to the user
        // and returns false, and true is returned only after a successful save.
        CategorySaveParameters params = this.createSaveParameters();

        OperationResult validationResult = params.validate();
        if (validationResult.isFailed()) {
            this.messageShower.handleOperationResult(validationResult);
            return false;
        }

        // Uniqueness is judged on the trimmed name, the chosen parent and, when editing, the
        // category's own id.
        if (!this.categoryService.checkCategoryUnique(this.createCheckUniqueRequest())) {
            String errorMessage = this.getString(R.string.category_save_non_unique_category);
            this.messageShower.showError(errorMessage);
            return false;
        }

        SaveOperationResult result = this.categoryService.save(params);

        if (result.isFailed()) {
            this.messageShower.handleOperationResult(result);
            return false;
        }

        return true;
    }

    public Category getParentCategory() {
        // Null when no parent is chosen; otherwise the category at the stored index of the current
        // list.
        if (this.selectedParentCategoryPosition == null) return null;
        return this.possibleParentCategories.get(this.selectedParentCategoryPosition);
    }

    private void initForEdit() {
        // A null request means create mode. An id the service can't find also leaves the form in
        // create mode.
        Long entityId = this.holder.getRequest();
        if (entityId == null) return;

        this.editedCategory = this.categoryService.getById(entityId);
        if (this.editedCategory == null) return;

        // Reloaded now that editedCategory is set, so the search excludes it and a category can't
        // be offered as its own parent. The position below is computed against this list.
        this.possibleParentCategories = this.categoryService.search(this.createCategorySearchCriteria());

        this.nameEdit.setText(this.editedCategory.getName());

        if (this.editedCategory.getParentCategoryId() != null) {
            // If the stored parent is not among the returned main categories, the position stays
            // null and the field stays empty.
            this.selectedParentCategoryPosition = this.findCurrentPositionOfSelectedParentCategory(this.editedCategory.getParentCategoryId());
            if (this.selectedParentCategoryPosition != null) {
                this.parentCategoryEdit.setText(this.getParentCategory().getName());
            }
        }

        this.selectedColor = this.editedCategory.getColorValue();

        // With no stored type both radio buttons keep their layout state; any type other than
        // Income checks Expense.
        if (this.editedCategory.getCategoryOperationType() != null) {
            switch (this.editedCategory.getCategoryOperationType()) {
                case Expense:
                    this.typeIncome.setChecked(false);
                    this.typeExpense.setChecked(true);
                    break;
                case Income:
                    this.typeIncome.setChecked(true);
                    this.typeExpense.setChecked(false);
                    break;
                default: {
                    this.typeIncome.setChecked(false);
                    this.typeExpense.setChecked(true);
                }
            }
        }
    }

    private void buildParentCategoryDialog() {
        // Loads the list on first use if it is still missing.
        if (this.possibleParentCategories == null) {
            this.possibleParentCategories = this.categoryService.search(this.createCategorySearchCriteria());
        }

        final CharSequence[] categoriesList = this.buildHeadersForParentCategoryChoiceList();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.category_save_parent_category);
        int position = 0;

        // Entry 0 is "no parent", so list positions are shifted by one
        if (this.selectedParentCategoryPosition != null) {
            position = this.selectedParentCategoryPosition + 1;
        }

        builder.setSingleChoiceItems(categoriesList, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: with parents [A, B] the dialog shows [none, A, B]. Picking 2 stores
                // position 1 (B) and shows "B"; picking 0 clears both the position and the text.
                if (which == 0) {
                    selectedParentCategoryPosition = null;
                    parentCategoryEdit.setText("");
                } else {
                    selectedParentCategoryPosition = which - 1;
                    parentCategoryEdit.setText(categoriesList[which]);
                }
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private Integer findCurrentPositionOfSelectedParentCategory(Long selectedCatregoryId) {

        if (selectedCatregoryId == null) return null;

        for (int i = 0; i < this.possibleParentCategories.size(); i++) {
            // getId() is a primitive long, so == unboxes the Long and compares values.
            if (possibleParentCategories.get(i).getId() == selectedCatregoryId)
                return i;
        }

        return null;
    }

    private CharSequence[] buildHeadersForParentCategoryChoiceList() {
        // One extra slot for the no-parent entry at index 0, matching the +1 shift used by the
        // dialog.
        CharSequence[] headers = new CharSequence[this.possibleParentCategories.size() + 1];
        String noneString = this.getString(R.string.category_save_no_parent_category);
        headers[0] = noneString;

        for (int i = 0; i < this.possibleParentCategories.size(); i++) {
            headers[i + 1] = this.possibleParentCategories.get(i).getName();
        }

        return headers;
    }

    private CategorySearchCriteria createCategorySearchCriteria() {
        CategorySearchCriteria criteria = new CategorySearchCriteria();
        // Only main categories are offered as parents; in edit mode the edited category itself is
        // also excluded.
        criteria.setOnlyMainCategories(true);

        if (this.editedCategory != null) {
            criteria.setExcludedCategoryId(this.editedCategory.getId());
        }

        return criteria;
    }

    private CategorySaveParameters createSaveParameters() {
        CategorySaveParameters params = new CategorySaveParameters();

        if (this.editedCategory != null) {
            params.setId(this.editedCategory.getId());
        }

        // The parent id is resolved from the index into the current list at save time.
        if (this.selectedParentCategoryPosition != null &&
                this.possibleParentCategories != null) {
            params.setParentCategoryId(this.getParentCategory().getId());
        }

        // Trimmed the same way as in createCheckUniqueRequest, so the uniqueness check and the
        // save see the same name.
        params.setName(this.nameEdit.getText().toString().trim());

        if (this.selectedColor != null) {
            params.setColorValue(this.selectedColor);
        }

        // The two flags are sent separately, straight from the radio buttons.
        params.setIsExpense(this.typeExpense.isChecked());
        params.setIsIncome(this.typeIncome.isChecked());

        return params;
    }

    private CategoryCheckUniqueRequest createCheckUniqueRequest() {
        CategoryCheckUniqueRequest request = new CategoryCheckUniqueRequest();
        request.setName(this.nameEdit.getText().toString().trim());

        if (this.editedCategory != null) {
            request.setEditedCategoryId(this.editedCategory.getId());
        }

        if (this.selectedParentCategoryPosition != null &&
                this.possibleParentCategories != null) {
            request.setParentCategoryId(this.getParentCategory().getId());
        }

        return request;
    }


    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_category_save;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Each value is restored only if its key is present; onSaveState omits the position and
        // the color when they are null.
        if (savedInstanceState.containsKey(CategorySaveFragmentBundleParameters.CATEGORY_NAME_KEY))
            this.nameEdit.setText(savedInstanceState.getString(CategorySaveFragmentBundleParameters.CATEGORY_NAME_KEY));

        if (savedInstanceState.containsKey(CategorySaveFragmentBundleParameters.PARENT_CATEGORY_SELETED_POSITION))
        {
            // The saved value is an index, so it points at the right parent only if
            // possibleParentCategories holds the same categories in the same order as when it was
            // saved.
            this.selectedParentCategoryPosition = savedInstanceState.getInt(CategorySaveFragmentBundleParameters.PARENT_CATEGORY_SELETED_POSITION);
            if (this.selectedParentCategoryPosition != null)
                this.parentCategoryEdit.setText(this.getParentCategory().getName());
        }

        if (savedInstanceState.containsKey(CategorySaveFragmentBundleParameters.SELECTED_COLOR_VALUE))
        {
            Integer color = savedInstanceState.getInt(CategorySaveFragmentBundleParameters.SELECTED_COLOR_VALUE);
            if (color != null)
            {
                this.selectedColor = color;
                this.fillSelectedColorControls();
            }
        }

        if (savedInstanceState.containsKey(CategorySaveFragmentBundleParameters.IS_EXPESE_KEY))
            this.typeExpense.setChecked(savedInstanceState.getBoolean(CategorySaveFragmentBundleParameters.IS_EXPESE_KEY));
        if (savedInstanceState.containsKey(CategorySaveFragmentBundleParameters.IS_INCOME_KEY))
            this.typeIncome.setChecked(savedInstanceState.getBoolean(CategorySaveFragmentBundleParameters.IS_INCOME_KEY));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        if (this.nameEdit.getText() != null)
            outState.putString(CategorySaveFragmentBundleParameters.CATEGORY_NAME_KEY, this.nameEdit.getText().toString());

        if (this.selectedParentCategoryPosition != null)
            outState.putInt(CategorySaveFragmentBundleParameters.PARENT_CATEGORY_SELETED_POSITION, this.selectedParentCategoryPosition);

        if (this.selectedColor != null)
            outState.putInt(CategorySaveFragmentBundleParameters.SELECTED_COLOR_VALUE, this.selectedColor);

        // Both type flags are always written, even when neither button is checked.
        outState.putBoolean(CategorySaveFragmentBundleParameters.IS_EXPESE_KEY, this.typeExpense.isChecked());
        outState.putBoolean(CategorySaveFragmentBundleParameters.IS_INCOME_KEY, this.typeIncome.isChecked());
    }

    private void showColorPicker() {
        // 0 is the initial picker color when none is selected.
        int initialColor = this.selectedColor != null ? this.selectedColor : 0;

        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this.getActivity(), initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                selectedColor = color;
                fillSelectedColorControls();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });

        colorPicker.show();
    }

    private void fillSelectedColorControls() {
        if (this.selectedColor != null)
        {
            this.selectedColorIcon.setBackgroundColor(this.selectedColor);
        }else {
            // Grey placeholder swatch when no color is set.
            this.selectedColorIcon.setBackgroundColor(this.getResources().getColor(R.color.base_theme_color_grey));
        }
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        // The entered name, untrimmed, is handed back as the result the holder carries.
        this.holder.setResult(this.nameEdit.getText().toString());
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.CategorySave);
    }
}
