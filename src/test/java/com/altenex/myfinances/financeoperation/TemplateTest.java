/*
 * Tests templates under Robolectric with the OpsAppTest helpers. One test saves a template
 * together with an operation from the add form. It then opens the template picker from a new
 * operation's form and checks that every field is copied over and that saving books a second,
 * identical operation without adding another template. The other test seeds a template through
 * TemplateService, finds its row on the templates screen, opens a new operation from there, and
 * deletes the template through the contextual action.
 */
package com.altenex.myfinances.financeoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationTemplate;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.TemplateSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.TemplateService;
import com.altenex.myfinances.financeoperation.template.TemplateListView;
import com.altenex.myfinances.home.HomeFragment;

import org.junit.Test;

import java.util.List;

/** Templates: saved from an operation, picked to fill a new one, listed and deleted. */
public class TemplateTest extends OpsAppTest {

    private RecyclerView list() {
        return (RecyclerView) view(R.id.list_recycler);
    }

    @Test
    public void templateSavedFromAnOperationFillsANewOne() {
        start();
        click(R.id.common_add_button);
        keypad("35");
        click(R.id.finance_operation_category_edit);
        pickCategory("Restaurant");
        type(R.id.finance_operation_save_title, "Pizza");
        type(R.id.finance_operation_save_note, "Friday");
        // Turns on saving a template together with the operation being added.
        click(R.id.template_section);
        click(R.id.button_ok);
        assertTrue(top() instanceof HomeFragment);
        List<FinanceOperationTemplate> templates = new TemplateService().getAll();
        assertEquals(1, templates.size());
        // Reloaded by id before its title, amount and category name are checked.
        FinanceOperationTemplate t = new TemplateService().getById(templates.get(0).getId());
        assertEquals("Pizza", t.getTitle());
        assertEquals(3500L, (long) t.getAmount().getValue());
        assertEquals("Restaurant", t.getCategoryName());

        // a new operation is filled from it through the template picker
        click(R.id.common_add_button);
        // Adding an operation opens the amount picker first. Cancelling it frees the form's menu.
        // performClick() returns true only if a click listener ran.
        assertTrue(dialog("AmountPickerDialog").findViewById(R.id.common_number_picker_cancel).performClick());
        menu(R.id.operation_save_template_action);
        assertTrue(top() instanceof TemplateListView);
        // When the list is opened as a picker, its add button is hidden.
        assertEquals(View.GONE, view(R.id.common_add_button).getVisibility());
        tapRow(list(), "Pizza");
        assertTrue(top() instanceof FinanceOperationSaveFragment);
        assertEquals(new Amount(3500L).currencyFormat(), text(R.id.finance_operation_save_amount));
        assertEquals("Pizza", text(R.id.finance_operation_save_title));
        assertEquals("Friday", text(R.id.finance_operation_save_note));
        assertEquals("Restaurant", text(R.id.finance_operation_category_edit));
        click(R.id.button_ok);

        List<FinanceOperation> ops = operations();
        // The first operation and the one filled from the template must match field for field.
        assertEquals(2, ops.size());
        for (FinanceOperation op : ops) {
            assertEquals("Pizza", op.getTitle());
            assertEquals(3500L, (long) op.getAmount().getValue());
            assertEquals("Restaurant", op.getCategoryName());
        }
        // Saving from a template does not add another template.
        assertEquals(1, new TemplateService().getAll().size());
    }

    @Test
    public void templatesAreListedAndDeleted() {
        TemplateSaveParameters p = new TemplateSaveParameters();
        p.setTitle("Gym");
        p.setAmount(new Amount(4000L));
        p.setType(FinanceOperationType.Expense);
        p.setAccountId(new AccountService().getDefault().getId());
        p.setCategoryId(category("Entertainment"));
        // Seeded through the service, so the list shows it as soon as the app starts.
        long id = new TemplateService().save(p).getEntityId();
        start();
        drawer(R.id.navigation_templates);
        assertTrue(top() instanceof TemplateListView);
        String row = rows(list()).get(0);
        assertTrue(row, row.contains("Gym"));
        assertTrue(row, row.contains(new Amount(4000L).getFormattedAmount(FinanceOperationType.Expense)));

        // the add button opens a new operation
        click(R.id.common_add_button);
        assertTrue(top() instanceof FinanceOperationSaveFragment);
        back();
        assertTrue(top() instanceof TemplateListView);

        selectRow(list(), "Gym");
        cab(R.id.template_delete_action);
        assertEquals(string(R.string.operation_list_delete_confirmation), alertMessage());
        // After confirming, the template is gone from storage and the list shows its empty state.
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(new TemplateService().getById(id));
        assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());
    }
}
