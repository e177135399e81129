/*
 * Turns lists of OperationResult into the text shown after an import or after validating a file.
 * The text is two count lines formatted from string resources, then a newline, then each error
 * message on its own line.
 */
package com.altenex.myfinances.synchronization.importdata;

import android.content.Context;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.validation.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class ImportResultMessageBuilder
{
    /**
     * Counts successes and failures in one pass and keeps failure messages in their original
     * order. For results [ok, failed "bad date", ok] the counts are 2 and 1, followed by "bad
     * date" on its own line. An empty list gives 0 and 0 with no error lines.
     */
    public static String buildImportMessage(Context context, List<OperationResult> result)
    {
        ArrayList<String> errors = new ArrayList<>();
        int operationsImported = 0;
        int notImportedOperations = 0;

        for (OperationResult item: result ) {

            if (item.isSuccess())
                ++operationsImported;
            else {
                ++notImportedOperations;
                errors.add(item.getErrorMessage());
            }
        }

        StringBuilder validationErrors = new StringBuilder();
        validationErrors.append(String.format(context.getString(R.string.import_list_summary_imported), operationsImported));
        validationErrors.append(String.format(context.getString(R.string.import_list_summary_notimported), notImportedOperations));
        validationErrors.append("\n");
        for (String error : errors)
            validationErrors.append(String.format("%s\n", error));

        return validationErrors.toString();
    }

    /**
     * Treats every entry in results as a failure and derives the correct count from totalRecords.
     * With 10 records and 3 results it reports 7 correct and 3 incorrect, then lists the 3
     * messages.
     */
    public static String buildValidationMessage(Context context, ArrayList<OperationResult> results, int totalRecords)
    {
        ArrayList<String> errors = new ArrayList<>();
        for (OperationResult result : results) {
            errors.add(result.getErrorMessage());
        }

        int correctOperations = totalRecords - results.size();

        StringBuilder validationErrors = new StringBuilder();
        validationErrors.append(String.format(context.getString(R.string.import_view_summary_correct), correctOperations));
        validationErrors.append(String.format(context.getString(R.string.import_view_summary_notcorrect), results.size()));
        validationErrors.append("\n");
        for (String error : errors)
            validationErrors.append(String.format("%s\n", error));

        return validationErrors.toString();
    }
}
