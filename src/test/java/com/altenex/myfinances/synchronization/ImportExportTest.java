/*
 * Drives the Import screen's two tabs: the export tab writes a CSV file into the backup folder,
 * and the import tab lists CSV files, previews one and adds its valid lines. The tests check the
 * exact CSV lines written, row counts read straight from SQLite, and dialog messages built from
 * the app's string resources. importTab reuses an ImportTabView that is already on top, so
 * switching tabs keeps the same screen and does not open the drawer again. The backup list on the
 * other screen is sorted here too. The line validator is also tested on its own, with ImportLine
 * objects built by line().
 */
package com.altenex.myfinances.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySaveParameters;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.synchronization.common.ExportDateUtils;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.interfaces.FinanceOperationExportRequest;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.services.ExportService;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportLine;
import com.altenex.myfinances.businesslogic.synchronization.importdata.validation.ImportLineValidator;
import com.altenex.myfinances.category.list.CategoryListFragmentResponse;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.synchronization.exportdata.ExportFragment;
import com.altenex.myfinances.synchronization.exportdata.processor.ExportFileProcessor;
import com.altenex.myfinances.synchronization.importdata.ImportListView;
import com.altenex.myfinances.synchronization.importdata.ImportTabView;
import com.altenex.myfinances.synchronization.importdata.view.ImportPreviewView;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The drawer's "Import" screen: its import (file list, preview) and export tabs. */
public class ImportExportTest extends BackupFolderAppTest {

    /**
     * If the tab host is already on top it is reused; otherwise the drawer item opens it, and the
     * type assert covers both paths.
     */
    private Fragment importTab(int position) {
        Fragment tabs = topFragment(home);
        if (!(tabs instanceof ImportTabView)) {
            tabs = openDrawerItem(R.id.navigation_import);
        }
        assertTrue(tabs instanceof ImportTabView);
        return selectTab(tabs, position);
    }

    /**
     * Inner joins count only operations whose account and category rows both exist, matched by
     * name.
     */
    private static int countOperations(String title, String account, String category) {
        try (Cursor c = DatabaseAdapter.getInstance().getSqliteDatabase().rawQuery("select count(*) from FinanceOperation o"
                + " join Account a on a._ID = o.AccountId join Category c on c._ID = o.CategoryId"
                + " where o.Title = ? and a.Name = ? and c.Name = ?", new String[]{title, account, category})) {
            // count(*) always yields one row, so moveToFirst needs no check.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Collects text depth first in child order from every TextView, buttons included; other leaf
     * views add nothing. A row with a title view and an amount view gives [title, amount].
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView is a leaf, so its children are not searched.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void exportOfTheMonthHoldsItsOperations() throws Exception {
        startHomeWithBackupFolder();
        Date today = DateUtils.currentDate();
        saveOperation("Salary", FinanceOperationType.Income, 100000, today);
        saveOperation("Lunch", FinanceOperationType.Expense, 1250, today);
        // One millisecond before the month's first day falls in the previous month; the expected
        // file leaves this operation out.
        saveOperation("Last month", FinanceOperationType.Expense, 700, new Date(DateUtils.getMonthFirstDay(today).getTime() - 1));

        Fragment export = importTab(1);
        assertTrue(export instanceof ExportFragment);
        // The name is read before exporting; the file is written as that name plus ".csv".
        String fileName = ((TextView) export.getView().findViewById(R.id.export_file_name)).getText().toString();
        export.getView().findViewById(R.id.button_export).performClick();
        // Item 0 of the export dialog is chosen, and then the confirmation message is expected.
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals(string(R.string.export_confirmation), message(latestDialog()));

        List<String> lines = Files.readAllLines(new File(folder, fileName + ".csv").toPath(), StandardCharsets.UTF_8);
        String account = new AccountService().getDefault().getName();
        // A header, then one line per operation. Type 0 is income and 1 is expense. Stored amounts
        // are in hundredths, so 100000 becomes 1000.00 and 1250 becomes 12.50. The note and
        // category columns are empty, and the tags column ends the line empty.
        assertEquals(Arrays.asList(
                "Date;Type;Title;Amount;Note;Category;Category;Account;Tags",
                ExportDateUtils.toString(today) + ";0;Salary;1000.00;;;;" + account + ";",
                ExportDateUtils.toString(today) + ";1;Lunch;12.50;;;;" + account + ";"), lines);
    }

    @Test
    public void clearingTheCriteriaDropsTheChosenCategory() throws Exception {
        startHomeWithBackupFolder();
        saveOperation("Lunch", FinanceOperationType.Expense, 1250, DateUtils.currentDate());

        ExportFragment export = (ExportFragment) importTab(1);
        // A category is chosen first, so the export below shows whether the clear dropped it.
        export.setCategory(new CategoryListFragmentResponse(new CategoryService().getParentByName("Car").getId(), null));
        export.getView().findViewById(R.id.button_clear).performClick();
        String fileName = ((TextView) export.getView().findViewById(R.id.export_file_name)).getText().toString();
        export.getView().findViewById(R.id.button_export).performClick();
        shadowOf(latestDialog()).clickOnItem(0);

        List<String> lines = Files.readAllLines(new File(folder, fileName + ".csv").toPath(), StandardCharsets.UTF_8);
        // Header plus the one Lunch line: the cleared criteria still include the operation.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).contains(";Lunch;12.50;"));
    }

    @Test
    public void importPreviewsAndAddsTheExportedOperationsThenReportsDuplicatesAndABadLine() throws Exception {
        startHomeWithBackupFolder();
        saveOperation("Salary", FinanceOperationType.Income, 100000, DateUtils.currentDate());
        // in an account and a category that the fresh database will not have
        AccountSaveParameters wallet = new AccountSaveParameters();
        wallet.setName("Wallet");
        wallet.setAmountOpen(new Amount(0L));
        wallet.setDateOpen(DateUtils.currentDate());
        CategorySaveParameters snacks = new CategorySaveParameters();
        snacks.setName("Snacks");
        snacks.setIsExpense(true);
        // Account and category ids come from the entity ids returned by the two saves.
        saveOperation("Lunch", FinanceOperationType.Expense, 1250, DateUtils.currentDate(),
                new AccountService().save(wallet).getEntityId(), new CategoryService().save(snacks).getEntityId());
        // the app's own export of these operations, with a malformed fourth line
        FinanceOperationExportRequest all = new FinanceOperationExportRequest();
        all.setIncome(true);
        all.setExpense(true);
        // The export writes operations.csv into the folder, which the append below extends.
        KoinJavaComponent.<ExportFileProcessor>get(ExportFileProcessor.class).export(new ExportService().getDataForExport(all), "operations");
        Files.write(new File(folder, "operations.csv").toPath(), "31-12-2024;1;Broken\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // After the reset, Salary is gone, as the assert confirms; the import must bring the
        // operations back.
        DatabaseAdapter.createEmptyDatabase();
        assertEquals(0, countOperations("Salary"));

        Fragment list = importTab(0);
        assertTrue(list instanceof ImportListView);
        clickFile(list.getView().findViewById(R.id.list_recycler), "operations.csv");
        // The negative button opens the preview; the positive one, used at the second import,
        // imports straight from the list.
        clickButton(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Fragment preview = topFragment(home);
        assertTrue(preview instanceof ImportPreviewView);
        String badLine = string(R.string.import_list_line_format, 4, string(R.string.import_validation_invalid_column_numbers));
        AlertDialog validation = latestDialog();
        // Two correct and one incorrect, then each bad line on its own line, each ending in a
        // newline.
        assertEquals(string(R.string.import_view_summary_correct, 2) + string(R.string.import_view_summary_notcorrect, 1)
                + "\n" + badLine + "\n", message(validation));
        clickButton(validation, DialogInterface.BUTTON_POSITIVE);
        RecyclerView operations = preview.getView().findViewById(R.id.operation_list);
        // A layout pass binds the rows before their texts are read.
        layout(operations);
        List<String> shown = texts(operations);
        assertTrue(shown.toString(), shown.contains("Salary") && shown.contains("Lunch"));

        preview.getView().findViewById(R.id.button_import).performClick();
        AlertDialog imported = latestDialog();
        // Two imported and none refused: the bad line was already dropped in the preview, so it is
        // not reported again.
        assertEquals(string(R.string.import_list_summary_imported, 2) + string(R.string.import_list_summary_notimported, 0) + "\n", message(imported));
        clickButton(imported, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, countOperations("Salary"));
        assertEquals(1, countOperations("Lunch"));
        // The import created the Wallet account by name and attached Lunch to Wallet and Snacks.
        assertEquals("Wallet", new AccountService().getByName("Wallet").getName());
        assertEquals(1, countOperations("Lunch", "Wallet", "Snacks"));

        // the same file again, imported straight from the list
        list = importTab(0);
        clickFile(list.getView().findViewById(R.id.list_recycler), "operations.csv");
        // Both dialogs of the direct import are confirmed with the positive button.
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        String exists = string(R.string.import_validation_operation_exists);
        assertEquals(string(R.string.import_list_summary_imported, 0) + string(R.string.import_list_summary_notimported, 3)
                + "\n" + string(R.string.import_list_line_format, 2, exists) + "\n" + string(R.string.import_list_line_format, 3, exists)
                + "\n" + badLine + "\n", message(latestDialog()));
        // The counts stay at one, so the repeat added no duplicates.
        assertEquals(1, countOperations("Salary"));
        assertEquals(1, countOperations("Lunch"));
    }

    @Test
    public void theFileListsSortByNameOrDate() throws Exception {
        // The folder is served first so the files exist when the app starts.
        serveFolder();
        String[] oldestFirst = {"b.csv", "c.csv", "a.csv", "b.fds", "a.fds"};
        for (int i = 0; i < oldestFirst.length; i++) {
            File f = new File(folder, oldestFirst[i]);
            assertTrue(f.createNewFile());
            // Times are one day apart in array order: b.csv is the oldest and a.fds the newest.
            f.setLastModified(1704103200000L + i * 86400000L);
        }
        startHomeWithBackupFolder();

        RecyclerView csv = importTab(0).getView().findViewById(R.id.list_recycler);
        // The default order is newest first: a.csv, then c.csv, then b.csv.
        assertEquals(Arrays.asList("a.csv", "c.csv", "b.csv"), fileNames(csv));
        sortBy(0);
        // Option 0 sorts by name ascending.
        assertEquals(Arrays.asList("a.csv", "b.csv", "c.csv"), fileNames(csv));
        sortBy(2);
        // Option 2 sorts oldest first.
        assertEquals(Arrays.asList("b.csv", "c.csv", "a.csv"), fileNames(csv));

        RecyclerView backups = selectTab(openDrawerItem(R.id.navigation_create_backup), 0).getView().findViewById(R.id.list_recycler);
        // The backup list shows only the .fds files, newest first by default.
        assertEquals(Arrays.asList("a.fds", "b.fds"), fileNames(backups));
        sortBy(1);
        // Option 1 turns that order into b.fds, a.fds.
        assertEquals(Arrays.asList("b.fds", "a.fds"), fileNames(backups));
    }

    /** The file list's sort menu item, then an option of the sort dialog. */
    private void sortBy(int option) {
        shadowOf(home).clickMenuItem(R.id.file_list_sort_action);
        AlertDialog sort = latestDialog();
        shadowOf(sort).clickOnItem(option);
        // The list is re-sorted only after the posted work runs.
        idle();
    }

    @Test
    public void importLinesAreCheckedColumnByColumn() {
        // The validator is called directly, with no screen.
        ImportLineValidator validator = new ImportLineValidator();
        String[][] refused = {
                {"", string(R.string.import_validation_empty_line)},
                {"14-12-2024;1;Lunch", string(R.string.import_validation_invalid_column_numbers)},
                {"14-12-2024;1;Lunch;12.50;;;;Cash;tag;extra", string(R.string.import_validation_invalid_column_numbers)},
                {"14-12-2024;;Lunch;12.50;;;;Cash", string(R.string.import_validation_column_cannot_be_empty,
                        string(R.string.export_import_column_operation_type))},
                {"2024/12/14;1;Lunch;12.50;;;;Cash", string(R.string.import_validation_invalid_date_format)},
                {"31-02-2024;1;Lunch;12.50;;;;Cash", string(R.string.import_validation_invalid_date_format)},
                {"14-12-2024;2;Lunch;12.50;;;;Cash", string(R.string.import_validation_invalid_operation_type)},
                {"14-12-2024;x;Lunch;12.50;;;;Cash", string(R.string.import_validation_invalid_operation_type)},
                {"14-12-2024;1;Lunch;12,50;;;;Cash", string(R.string.import_validation_invalid_amount_format)},
        };
        for (String[] line : refused) {
            // The line number 7 is inserted into each error through import_list_line_format.
            OperationResult result = validator.validateLine(line(7, line[0]));
            assertTrue(line[0], result.isFailed());
            // The cases show the rules: three or ten columns are refused, the type column may not
            // be empty, the date must be a real calendar day in a known form, the type is 0 or 1,
            // and the decimal separator is a point.
            assertEquals(line[0], string(R.string.import_list_line_format, 7, line[1]), result.getErrorMessage());
        }
        // the export's own form, with or without tags, and the other accepted date forms
        for (String accepted : new String[]{"14-12-2024;1;Lunch;12.50;;;;Cash;", "14.12.2024;0;Pay;1000;note;Food;;Cash;work",
                "2024.12.14;1;;-3;;;;Cash", "2024-12-14;1;;3;;;;Cash"}) {
            // The accepted cases show that eight or nine columns pass, and so do an empty title, a
            // negative amount, an integer amount and four date forms.
            assertTrue(accepted, validator.validateLine(line(2, accepted)).isSuccess());
        }
    }

    /**
     * Builds the minimal ImportLine the validator reads: a line number and the raw content.
     */
    private static ImportLine line(int number, String content) {
        ImportLine line = new ImportLine();
        line.setLineNumber(number);
        line.setContent(content);
        return line;
    }
}

