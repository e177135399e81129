/*
 * Drives the operation form as a user would, through the OpsAppTest helpers, then checks what the
 * services stored and what the home list shows. Keypad amounts are stored in hundredths, so "12+3"
 * becomes 1500. Category, date and frequency are chosen in pickers and alert lists. Settings are
 * written to the default shared preferences before the step that reads them. Tests read back
 * through FinanceOperationService or RepeatedOperationService, and the refusal test checks that
 * nothing was stored.
 */
package com.altenex.myfinances.financeoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.RepeatedOperationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.tag.Tag;
import com.altenex.myfinances.businesslogic.tag.TagService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.view.controls.TagCompletionView;
import com.altenex.myfinances.home.HomeFragment;

import org.junit.Test;

import java.util.Date;
import java.util.List;

/** The operation form reached from the home screen: add, edit, delete, refusals, tags, amount keypad. */
public class OperationSaveTest extends OpsAppTest {

    /** Taps the tags field and types the tags in its dialog, as a keyboard would, then OK. */
    private void tags(String... typed) {
        // The ACTION_DOWN at (1, 1) opens the tagEditDialog looked up next. Without it, dialog()
        // fails its assertion.
        TagCompletionView tags = (TagCompletionView) view(R.id.finance_operation_save_tags);
        long now = SystemClock.uptimeMillis();
        tags.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TagCompletionView input = dialog("tagEditDialog").findViewById(R.id.tag_save_input);
        for (int i = 0; i < typed.length; i++) {
            // Tags are separated by a space, so food and work end up as the string "food work".
            if (i > 0) input.append(" ");
            input.append(typed[i]);
        }
        alertButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void expenseAndIncomeAreAddedFromTheHomeAddButton() {
        start();
        // This is read before the two saves so the check at the end can expect exactly two more.
        int adCounter = SettingsManager.getOperationSaveOpenCount();
        click(R.id.common_add_button);
        assertTrue(top() instanceof FinanceOperationSaveFragment);
        // the keypad opens by itself on a new operation; it calculates
        keypad("12+3");
        // 12 + 3 is 15, stored as 1500 hundredths.
        assertEquals(new Amount(1500L).currencyFormat(), text(R.id.finance_operation_save_amount));
        click(R.id.finance_operation_category_edit);
        pickCategory("Restaurant");
        assertEquals("Restaurant", text(R.id.finance_operation_category_edit));
        type(R.id.finance_operation_save_title, "Lunch");
        type(R.id.finance_operation_save_note, "with Ann");
        tags("food", "work");
        assertEquals("food work", ((TagCompletionView) view(R.id.finance_operation_save_tags)).getTagsString());
        click(R.id.button_ok);
        assertTrue(top() instanceof HomeFragment);

        click(R.id.common_add_button);
        // The keys 2500 mean 2500.00, stored as 250000.
        keypad("2500");
        click(R.id.finance_operation_category_edit);
        pickCategory("Salary");
        // the type follows the category's
        assertTrue(((RadioButton) view(R.id.finance_operation_save_income)).isChecked());
        click(R.id.button_ok);

        // The list is newest first, so the income saved second is at index 0 and the expense at
        // index 1.
        List<FinanceOperation> ops = operations();
        assertEquals(2, ops.size());
        FinanceOperation expense = new FinanceOperationService().getById(ops.get(1).getId());
        assertEquals(FinanceOperationType.Expense, expense.getType());
        assertEquals(1500L, (long) expense.getAmount().getValue());
        assertEquals("Lunch", expense.getTitle());
        assertEquals("with Ann", expense.getNote());
        assertEquals("Restaurant", expense.getCategoryName());
        assertEquals("food work", expense.getTags());
        // the tags are kept for the next suggestions
        List<Tag> known = new TagService().getAllTags();
        assertTrue(known.toString(), known.contains(new Tag("food")) && known.contains(new Tag("work")));
        // Truncating drops the time of day, so this checks that a new operation is dated today.
        assertEquals(DateUtils.currentDate(), DateUtils.truncate(expense.getOperationDate()));
        FinanceOperation income = new FinanceOperationService().getById(ops.get(0).getId());
        assertEquals(FinanceOperationType.Income, income.getType());
        assertEquals(250000L, (long) income.getAmount().getValue());
        assertEquals("Salary", income.getCategoryName());
        // each save counts for the full-screen ad (the stand-in shows none)
        assertEquals(adCounter + 2, SettingsManager.getOperationSaveOpenCount());

        // both under today, with the day's sum and the month's sum above
        List<String> rows = rows((RecyclerView) view(R.id.operation_list));
        // The day and month sums are both 250000 - 1500 = 248500, since these are the only two
        // operations.
        String dayRow = new Amount(248500L).getFormattedAmount();
        assertTrue(rows.toString(), rows.get(0).contains(dayRow));
        assertTrue(rows.toString(), rows.get(1).contains(dayRow));
        assertTrue(rows.toString(), rows.get(1).contains(DateUtils.getRelativeDateString(new Date())));
        assertTrue(rowText((RecyclerView) view(R.id.operation_list), "Lunch").contains(new Amount(1500L).getFormattedAmount(FinanceOperationType.Expense)));
    }

    @Test
    public void operationIsEditedAndDeletedFromTheHomeList() {
        // The returned id is used to read the operation back after the edit and to check that it
        // is gone after deletion.
        long id = seed(FinanceOperationType.Expense, 4000, "Cinema", "Entertainment", DateUtils.currentDate());
        start();
        RecyclerView list = (RecyclerView) view(R.id.operation_list);
        tapRow(list, "Cinema");
        assertTrue(top() instanceof FinanceOperationSaveFragment);
        assertEquals(new Amount(4000L).currencyFormat(), text(R.id.finance_operation_save_amount));
        assertEquals("Cinema", text(R.id.finance_operation_save_title));
        assertEquals("Entertainment", text(R.id.finance_operation_category_edit));
        // editing offers neither the template nor the repeated section
        assertEquals(View.GONE, view(R.id.template_section).getVisibility());
        assertEquals(View.GONE, view(R.id.repeated_section).getVisibility());

        click(R.id.finance_operation_save_amount);
        // C clears the 40 already shown, then 45 gives 4500.
        keypad("C45");
        type(R.id.finance_operation_save_title, "Theatre");
        click(R.id.button_ok);
        FinanceOperation op = new FinanceOperationService().getById(id);
        assertEquals(4500L, (long) op.getAmount().getValue());
        assertEquals("Theatre", op.getTitle());
        // There is still one operation, so saving an edit updated the row rather than adding one.
        assertEquals(1, operations().size());
        list = (RecyclerView) view(R.id.operation_list);
        assertTrue(rowText(list, "Theatre").contains(new Amount(4500L).getFormattedAmount(FinanceOperationType.Expense)));

        tapRow(list, "Theatre");
        // Delete is a menu item of the form and is confirmed by an alert.
        menu(R.id.delete_action);
        assertEquals(string(R.string.operation_list_delete_one_confirmation), alertMessage());
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof HomeFragment);
        assertNull(new FinanceOperationService().getById(id));
        assertFalse(rows((RecyclerView) view(R.id.operation_list)).toString().contains("Theatre"));
    }

    @Test
    public void formRefusesWhatItsRulesForbid() {
        start();
        click(R.id.common_add_button);
        // the keypad closed without an amount
        assertTrue(dialog("AmountPickerDialog").findViewById(R.id.common_number_picker_cancel).performClick());
        click(R.id.button_ok);
        assertEquals(string(R.string.operation_save_amount_cannot_be_equal_zero), alertMessage());
        assertTrue(top() instanceof FinanceOperationSaveFragment);

        // a title is required when the setting asks for it
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_operation_title_required", true).commit();
        // commit() writes synchronously, so the setting is in place when OK is pressed on the form
        // that is already open.
        click(R.id.finance_operation_save_amount);
        keypad("7");
        click(R.id.button_ok);
        assertEquals(string(R.string.operation_save_title_cannot_be_empty), alertMessage());

        // a repeated operation needs a frequency, and an end date not before its date
        type(R.id.finance_operation_save_title, "Rent");
        // Ticking repeated brings up the frequency and end-date fields. Saving without a frequency
        // is refused first.
        click(R.id.finance_operation_save_repeated_checkbox);
        click(R.id.button_ok);
        assertEquals(string(R.string.operation_save_as_repeated_frequency_cannot_be_empty), alertMessage());
        click(R.id.operation_save_as_repeated_frequency);
        // Position 4 is the every-month entry, as the next assertion checks.
        alertItem(4);
        assertEquals(string(R.string.FinanceOperationRepeatedFrequency_EveryMonth), text(R.id.operation_save_as_repeated_frequency));
        click(R.id.operation_save_as_repeated_end_date);
        // An end date of yesterday is before the operation date, which is still today.
        pickDate(daysFromToday(-1));
        click(R.id.button_ok);
        assertEquals(string(R.string.operation_save_as_repeated_end_date_cannot_be_before_date), alertMessage());

        assertTrue(top() instanceof FinanceOperationSaveFragment);
        // None of the refusals left anything behind: there is no operation and no series.
        assertEquals(0, operations().size());
        assertEquals(0, new RepeatedOperationService().getAll().size());
    }

    @Test
    public void widgetOpensTheFormAndARepeatedOperationIsBookedAtOnce() {
        // the home screen widgets start the app with this action
        Intent widget = new Intent(app, HomeActivity.class).setAction("START_APP_FROM_OTHER_PLACE");
        // With this action the activity opens the form directly on top, without a tap on the add
        // button.
        start(widget);
        assertTrue(top() instanceof FinanceOperationSaveFragment);
        keypad("80");
        type(R.id.finance_operation_save_title, "Phone");
        click(R.id.finance_operation_save_repeated_checkbox);
        click(R.id.operation_save_as_repeated_frequency);
        // The list position is taken from the enum's value.
        alertItem(FinanceOperationRepeatedFrequency.EveryMonth.getValue());
        click(R.id.button_ok);
        assertTrue(top() instanceof HomeFragment);

        // the series is stored, and today's occurrence is booked from it
        List<FinanceOperationRepeated> repeated = new RepeatedOperationService().getAll();
        assertEquals(1, repeated.size());
        assertEquals("Phone", repeated.get(0).getTitle());
        assertEquals(FinanceOperationRepeatedFrequency.EveryMonth, repeated.get(0).getFrequency());
        // The next execution lies after now while one operation exists for today, so the first
        // occurrence was booked and the series moved on.
        assertTrue(repeated.get(0).getNextExecutionDate().after(new Date()));
        List<FinanceOperation> ops = operations();
        assertEquals(1, ops.size());
        assertEquals("Phone", ops.get(0).getTitle());
        assertEquals(DateUtils.currentDate(), DateUtils.truncate(ops.get(0).getOperationDate()));
        // 80 on the keypad is 8000 hundredths, shown with expense formatting.
        assertTrue(rowText((RecyclerView) view(R.id.operation_list), "Phone").contains(new Amount(8000L).getFormattedAmount(FinanceOperationType.Expense)));
    }

    @Test
    public void categoryNamesAnUntitledOperationWhenTheSettingAsks() {
        // The setting is written before start so the form opened afterwards sees it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_default_title_as_category", true).commit();
        start();
        click(R.id.common_add_button);
        keypad("12");
        click(R.id.finance_operation_category_edit);
        pickCategory("Restaurant");
        // An untitled operation takes the chosen category's name as its title.
        assertEquals("Restaurant", text(R.id.finance_operation_save_title));
        // the title still is the old category's name: it follows
        click(R.id.finance_operation_category_edit);
        pickCategory("Bar");
        assertEquals("Bar", text(R.id.finance_operation_save_title));
        // a title of one's own stays
        type(R.id.finance_operation_save_title, "Drinks");
        click(R.id.finance_operation_category_edit);
        pickCategory("Cinema and theatre");
        assertEquals("Drinks", text(R.id.finance_operation_save_title));
        click(R.id.button_ok);
        // The single stored operation keeps the typed title and the last category chosen.
        assertEquals("Drinks", operations().get(0).getTitle());
        assertEquals("Cinema and theatre", operations().get(0).getCategoryName());
    }

    @Test
    public void dateShownAfterRecreationIsTheOneSaved() {
        start();
        click(R.id.common_add_button);
        keypad("9");
        // This is three days back, built by daysFromToday from DateUtils.currentDate().
        Date past = daysFromToday(-3);
        click(R.id.finance_operation_save_create_date);
        pickDate(past);
        assertEquals(DateUtils.getDateStringToDisplay(past), text(R.id.finance_operation_save_create_date));

        // Recreating rebuilds the activity and restores the form from its saved state. The picked
        // date must survive this and still be the one saved on OK.
        recreate();
        assertTrue(top() instanceof FinanceOperationSaveFragment);
        assertEquals(DateUtils.getDateStringToDisplay(past), text(R.id.finance_operation_save_create_date));
        click(R.id.button_ok);
        List<FinanceOperation> ops = operations();
        assertEquals(1, ops.size());
        assertEquals(past, DateUtils.truncate(ops.get(0).getOperationDate()));
    }
}
