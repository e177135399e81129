/*
 * Sums the operation amounts of one type over a date range for each tag and returns one
 * TagSummaryReportData per tag, in cursor order. BuildQuery reaches tags through the operation-tag
 * link table, so an operation with two tags counts in full toward both, and untagged operations
 * don't appear. parseCursor copies the id, name and sum from each row.
 */
package com.altenex.myfinances.businesslogic.reports.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportRequest;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

/**
 * Tag summary report query
 */
public class TagSummaryReportQuery extends BaseQuery<ArrayList<TagSummaryReportData>> {

    /**
     * Request
     */
    private TagSummaryReportRequest request;

    /**
     * Constructor
     *
     * @param request
     */
    public TagSummaryReportQuery(TagSummaryReportRequest request)
    {
        // Read when BuildQuery runs for the type and period filters.
        this.request = request;
    }

    @Override
    protected String BuildQuery() {
        // The effective upper date bound is the earlier of the period end and today.
        return "SELECT tag._id, tag.Name as Name,"
                + " SUM(IFNULL(operation.Amount, 0)) as Sum"
                + " FROM OperationsTag operationTag"
                + " JOIN FinanceOperation operation ON operation._id = operationTag.OperationId"
                + " JOIN FinanceOperationInAccountContextV context ON context._id = operation._id"
                + " JOIN Tag tag ON tag._id = operationTag.TagId"
                + " WHERE operation.Type = " + request.getFinanceOperationType().getValue()
                + " AND operation.OperationDate >= " + "'" + DateUtils.getDateString(request.getPeriod().getStart()) + "'"
                + " AND operation.OperationDate <= " + "'" + DateUtils.getDateString(request.getPeriod().getEnd()) + "'"
                + " AND operation.OperationDate <= " + "'" + DateUtils.getDateString(DateUtils.currentDate()) + "'"
                + " GROUP BY tag._id, tag.Name";
    }

    @Override
    protected ArrayList<TagSummaryReportData> parseCursor(Cursor cursor) {
        // An empty result leaves the cursor past the end, so an empty list is returned.
        cursor.moveToFirst();

        ArrayList<TagSummaryReportData> reportData = new ArrayList<>();

        while (!cursor.isAfterLast())
        {
            TagSummaryReportData data = new TagSummaryReportData();

            data.setId(cursor.getLong(0));
            data.setTagName(cursor.getString(1));
            data.setValue(cursor.getLong(2));

            reportData.add(data);

            cursor.moveToNext();
        }

        return reportData;
    }
}
