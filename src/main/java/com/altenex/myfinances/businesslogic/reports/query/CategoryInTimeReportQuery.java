/*
 * Reads, for one operation type and date range, the summed operation amounts per day and per
 * top-level category, and returns them as a map from day to that day's rows. BuildQuery produces
 * SQL that folds each subcategory into its parent, stops at today and can drop transfer-category
 * operations. parseCursor then walks the rows in SQL order and buckets them by parsed day. Every
 * filter value comes from the request, which must be set before BuildQuery runs.
 */
package com.altenex.myfinances.businesslogic.reports.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportRequest;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Category in time report query
 */
public class CategoryInTimeReportQuery extends BaseQuery<Map<Date, ArrayList<CategoryInTimeReportQueryData>>> {

    /**
     * Request
     */
    private CategoryInTimeReportRequest request;

    /**
     * Constructor
     * @param request
     */
    public CategoryInTimeReportQuery(CategoryInTimeReportRequest request)
    {
        // Read only when BuildQuery runs, so the SQL uses the type, period and transfer setting in
        // effect at that moment.
        this.request = request;
    }

    @Override
    protected String BuildQuery() {
        // The CASE columns take the parent's id, name and colour when the category has a parent,
        // else its own. So 30 spent in a child and 20 in its parent on one day give a single row
        // of 50 under the parent. The upper date bound is checked against both the period end and
        // today, so the earlier of the two applies. The transfer test looks at the operation's own
        // category.
        return "select strftime('%Y-%m-%d', operation.OperationDate),"
                + " SUM(operation.Amount),"
                + " case when parentCategory._id is null then category._id else parentCategory._id end,"
                + " case when parentCategory._id is null then category.Name else parentCategory.Name end,"
                + " case when parentCategory._id is null then category.ColorValue else parentCategory.ColorValue end"
                + " from FinanceOperation operation"
                + " JOIN FinanceOperationInAccountContextV context ON context._id = operation._id"
                + " join Category category  on category._id = operation.CategoryId"
                + " left join Category parentCategory on parentCategory._id = category.ParentCategoryId"
                + " where operation.Type = "
                + request.getFinanceOperationType().getValue()
                + " and operation.OperationDate >= " + "'" + DateUtils.getDateString(request.getPeriod().getStart()) + "'"
                + " and operation.OperationDate <= " + "'" + DateUtils.getDateString(request.getPeriod().getEnd()) + "'"
                + " and operation.OperationDate <= " + "'" + DateUtils.getDateString(DateUtils.currentDate()) + "'"
                + (SettingsManager.isExcludeTransfersFromStatisticsScreen() ? " and (category.SpecialCategoryType is null or category.SpecialCategoryType != " + SpecialCategoryType.Transfer.getValue() + ")  " : "")
                + " group by strftime('%Y-%m-%d', operation.OperationDate), case when parentCategory._id is null then category._id else parentCategory._id end"
                + " order by strftime('%Y-%m-%d', operation.OperationDate) ASC, case when parentCategory._id is null then category.Name else parentCategory.Name end ASC";
    }

    @Override
    protected Map<Date, ArrayList<CategoryInTimeReportQueryData>> parseCursor(Cursor cursor) {
        // On an empty result the cursor is already past the end, so the loop never runs and an
        // empty map is returned.
        cursor.moveToFirst();

        Map<Date, ArrayList<CategoryInTimeReportQueryData>> reportData = new HashMap<>();

        while (!cursor.isAfterLast())
        {
            CategoryInTimeReportQueryData queryData = new CategoryInTimeReportQueryData();

            // Column indexes follow the SELECT order: day string, summed amount, rolled-up
            // category id, name, colour.
            queryData.setDate(DateUtils.parseFromDateString(cursor.getString(0)));
            queryData.setAmount(cursor.getLong(1));
            queryData.setCategoryId(cursor.getLong(2));
            queryData.setCategoryName(cursor.getString(3));
            queryData.setCategoryColor(cursor.getInt(4));

            // Rows come sorted by day and then by name, so appending keeps each day's list in name
            // order. A row joins an existing bucket only if its Date has the same time value.
            if (!reportData.containsKey(queryData.getDate()))
            {
                reportData.put(queryData.getDate(), new ArrayList<CategoryInTimeReportQueryData>());
            }

            reportData.get(queryData.getDate()).add(queryData);


            cursor.moveToNext();
        }

        return reportData;
    }
}
