/*
 * Produces the filtered list of finance operations for a search, newest first. BuildQuery fixes
 * the select list, joins and ordering, and it appends a where clause that BuildWhereClausule
 * composes from the OperationSearchCriteria flags and optional bounds. parseCursor then maps each
 * row by position into a FinanceOperation. When a category id is set, building the SQL also
 * performs a CategoryService lookup.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;

import java.util.ArrayList;

public class FinanceOperationSearchQuery extends BaseQuery<ArrayList<FinanceOperation>> {

    /**
     * This may be null, in which case no where clause is added and all joined operations are
     * returned.
     */
    private OperationSearchCriteria criteria;

    public FinanceOperationSearchQuery(OperationSearchCriteria criteria) {
        this.criteria = criteria;
    }

    @Override
    protected String BuildQuery() {

        // The left join keeps operations missing from FinanceOperationInAccountContextV, with a
        // null _ID for them, and the where clause uses that to filter by account context. Ordering
        // by _id after OperationDate gives operations on the same day a stable newest-id-first
        // order.
        return "select financeOperation."
                + "_id, financeOperation."
                + "Title, financeOperation."
                + "Amount, financeOperation."
                + "OperationDate, financeOperation."
                + "Type, category."
                + "_id, category."
                + "Name, category."
                + "ColorValue, financeOperation."
                + "Tags, financeOperation."
                + "Identifier" +
                " from " +
                "FinanceOperation financeOperation " +
                "join " +
                "Category category" +
                " on category._ID = financeOperation.CategoryId" +
                " join " +
                "Account account" +
                " on account._ID = financeOperation.AccountId" +
                " left join " +
                "FinanceOperationInAccountContextV" +
                "    on      " +
                "FinanceOperationInAccountContextV._ID = " +
                "financeOperation._ID" +
                " " +
                BuildWhereClausule() +
                " order by financeOperation.OperationDate desc, financeOperation." +
                "_id desc";
    }

    private String BuildWhereClausule() {

        if(criteria == null)
            return "";

        String query = "";

        // Every built clause starts with a where condition of Amount <> 0, which lets all later
        // conditions simply begin with AND. Zero-amount operations are therefore always hidden
        // when criteria is given.
        if(criteria.isInCheckedAccountContext()){
            query += " where financeOperation.Amount <> 0 " +
                    "AND FinanceOperationInAccountContextV._ID is not null";
        } else {
            query += " where financeOperation.Amount <> 0";
        }

        // Future operations are excluded by capping OperationDate at today's date string.
        if(!criteria.isShowFuture()) {
            query += " AND financeOperation.OperationDate <= '" +
                    DateUtils.getDateString(DateUtils.currentDate()) + "'";
        }

        if(!criteria.isShowFromSpecialCategory()){
            query += " AND category.IsSpecial = 0";
        }

        // With both flags set, the filter allows income or expense, and with one flag set it
        // allows just that type. With neither flag set, it selects only operations of some other
        // type. For example, isIncome true and isExpense false adds Type = the Income value.
        if(criteria.isIncome() && criteria.isExpense()){
            query += " AND (financeOperation.Type = " + FinanceOperationType.Income.getValue() +
                    " OR " +
                    "financeOperation.Type = " + FinanceOperationType.Expense.getValue() + ")";
        } else if (criteria.isIncome()) {
            query += " AND (financeOperation.Type = " + FinanceOperationType.Income.getValue() + ")";
        } else if(criteria.isExpense()){
            query += " AND (financeOperation.Type = " + FinanceOperationType.Expense.getValue() + ")";
        } else {
            query += " AND (financeOperation.Type <> " + FinanceOperationType.Income.getValue() +
                    " AND " +
                    "financeOperation.Type <> " + FinanceOperationType.Expense.getValue() + ")";
        }

        if(criteria.getAccountId() != null){
            query += " AND account._ID = " + criteria.getAccountId();
        }

        if(criteria.getCategoryId() != null){

            Category filteredCategory = new CategoryService().getById(criteria.getCategoryId());

            // When the category is a parent, operations in its child categories (those with
            // ParentCategoryId equal to the id) are included too. If the lookup returns null, the
            // id is matched exactly.
            if(filteredCategory != null && filteredCategory.isParent()){
                query += " AND (category._ID = " + criteria.getCategoryId();
                query += " OR category.ParentCategoryId = " + criteria.getCategoryId() + " )";
            }else{
                query += " AND category._ID = " + criteria.getCategoryId();
            }
        }

        // Both date bounds are inclusive on OperationDate.
        if(criteria.getDateFrom() != null){
            query += " AND financeOperation.OperationDate >= '" +
                    DateUtils.getDateString(criteria.getDateFrom()) + "'";
        }

        if(criteria.getDateTo() != null){
            query += " AND financeOperation.OperationDate <= '" +
                    DateUtils.getDateString(criteria.getDateTo()) + "'";
        }

        // Amount bounds use the raw Amount value and are inclusive, so from 100 to 500 keeps both
        // 100 and 500.
        if(criteria.getAmountFrom() != null){
            query += " AND financeOperation.Amount >= " + criteria.getAmountFrom().getValue();
        }

        if(criteria.getAmountTo() != null){
            query += " AND financeOperation.Amount <= " + criteria.getAmountTo().getValue();
        }

        // Restricts the results to operations generated from one repeated series.
        if(criteria.getFinanceOperationRepeatedId() != null){
            query += " AND financeOperation.FinanceOperationRepeatedId = " + criteria.getFinanceOperationRepeatedId();
        }

        // Tags are matched as a substring anywhere in the stored Tags text.
        if(!StringUtils.isNullOrEmpty(criteria.getTags())){
            // apostrofat dyfishohen qe teksti i tag-ut te mos dale nga literal-i SQL
            query += " AND financeOperation.Tags like '%" + criteria.getTags().replace("'", "''") + "%'";
        }

        return query;
    }

    @Override
    protected ArrayList<FinanceOperation> parseCursor(Cursor cursor) {

        ArrayList<FinanceOperation> result = new ArrayList<> ();

        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            FinanceOperation financeOperation = new FinanceOperation();
            // Column indexes follow the select list: 5 to 7 are the category fields, 8 is Tags and
            // 9 is Identifier. Note and the account id are not selected here.
            financeOperation.setId(cursor.getLong(0));
            financeOperation.setTitle(cursor.getString(1));
            financeOperation.setAmount(cursor.getLong(2));
            financeOperation.setOperationDate(DateUtils.parseFromDateString(cursor.getString((3))));
            financeOperation.setType(FinanceOperationType.fromInteger(cursor.getInt((4))));
            financeOperation.setCategoryId(cursor.getLong(5));
            financeOperation.setCategoryName(cursor.getString((6)));
            financeOperation.setCategoryColor(cursor.getInt(7));
            financeOperation.setTags(cursor.getString(8));
            financeOperation.setIdentifier(cursor.getString(9));

            result.add(financeOperation);

            cursor.moveToNext();
        }

        return result;
    }
}
