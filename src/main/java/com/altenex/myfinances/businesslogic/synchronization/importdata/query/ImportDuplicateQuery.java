/*
 * Checks whether a stored operation already matches an import request. BuildQuery always requires
 * the title, account name, amount and date to match, and compares the title and account name
 * lower-cased and trimmed. It adds note, category and parent category conditions only when those
 * values are non-empty. parseCursor returns true when at least one row matches.
 */
package com.altenex.myfinances.businesslogic.synchronization.importdata.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportDuplicateRequest;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.SqlUtils;
import com.altenex.myfinances.common.utils.StringUtils;

public class ImportDuplicateQuery extends BaseQuery<Boolean> {

    private ImportDuplicateRequest request;

    public ImportDuplicateQuery(ImportDuplicateRequest request) {
        this.request = request;
    }

    @Override
    protected String BuildQuery() {
        // The title and account name must be non-null, because toLowerCase is called on them.
        // SqlUtils.prepareForApostrophe processes every text value before it is quoted. The date
        // must match exactly in DateUtils string form.
        String query = "select financeOperation._id from FinanceOperation financeOperation join Category category on " +
                "category._ID = financeOperation.CategoryId join Account account on account._ID = financeOperation.AccountId " +
                "left join Category parentCategory on parentCategory._ID = category.ParentCategoryId " +
                "where LOWER(financeOperation.Title) = '" + SqlUtils.prepareForApostrophe(request.getTitle().toLowerCase().trim()) +
                "' and financeOperation.Amount = " + request.getAmount().getValue() +
                " and financeOperation.OperationDate = '" + DateUtils.getDateString(request.getOperationDate()) +
                "' and LOWER(account.Name) = '" + SqlUtils.prepareForApostrophe(request.getAccountName().toLowerCase().trim()) + "'"
                ;

        // The note is compared exactly, with case kept and no trimming. An empty or null note in
        // the request adds no condition, so stored operations with any note can match.
        if (!StringUtils.isNullOrEmpty(request.getNote())) {
            query += " and financeOperation.Note = '" + SqlUtils.prepareForApostrophe(request.getNote()) + "'";
        }

        if (!StringUtils.isNullOrEmpty(request.getCategoryName())) {
            query += " and LOWER(category.Name) = '" + SqlUtils.prepareForApostrophe(request.getCategoryName().toLowerCase().trim()) + "'";
        }

        // With no parent category in the request, operations match whatever parent their category
        // has.
        if (!StringUtils.isNullOrEmpty(request.getParentCategoryName())) {
            query += " and LOWER(parentCategory.Name) = '" + SqlUtils.prepareForApostrophe(request.getParentCategoryName().toLowerCase().trim()) + "'";
        }

        return query;
    }

    @Override
    protected Boolean parseCursor(Cursor cursor) {
        // Only the row count matters; the column values are never read.
        return cursor.getCount() > 0;
    }
}
