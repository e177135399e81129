/*
 * Loads a single template by id, with its category id, name and color and its account id, or
 * returns null when no row matches. BuildQuery and parseCursor share the column order, so the
 * indexes must change with the select list.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationTemplate;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

public class TemplateByIdQuery extends BaseQuery<FinanceOperationTemplate>
{
    /**
     * Id that BuildQuery embeds into the SQL text.
     */
    private Long templateId;

    public TemplateByIdQuery(Long templateId)
    {
        super();
        this.templateId = templateId;
    }

    @Override
    protected String BuildQuery()
    {
        // Inner joins mean a template whose category or account row is missing is not found. A
        // null id becomes the text null, which matches nothing.
        return "select "
                + "template._id, "
                + "template.Title, "
                + "template.Amount, "
                + "template.CreateDate, "
                + "template.Type, "
                + "template.Note, "
                + "category._ID, "
                + "category.Name, "
                + "category.ColorValue, "
                + "account._ID, "
                + "template.Tags "
                + "from FinanceOperationTemplate template " +
                "join Category on category._ID = template.CategoryId " +
                "join Account account on account._ID = template.AccountId " +
                "where template._id = " + this.templateId;
    }

    @Override
    protected FinanceOperationTemplate parseCursor(Cursor cursor)
    {
        // No row gives null, so callers must check for it.
        if (cursor.getCount() == 0) {
            return null;
        } else {
            FinanceOperationTemplate template = new FinanceOperationTemplate();

            // Only the first row is read; index 9 is account._ID and 10 is Tags.
            cursor.moveToFirst();
            template.setId(cursor.getLong(0));
            template.setTitle(cursor.getString(1));
            template.setAmount(cursor.getLong(2));
            template.setCreateDate(DateUtils.parseFromDateString(cursor.getString(3)));
            template.setType(FinanceOperationType.fromInteger(cursor.getInt(4)));
            template.setNote(cursor.getString(5));
            template.setCategoryId(cursor.getLong(6));
            template.setCategoryName(cursor.getString(7));
            template.setCategoryColor(cursor.getInt(8));
            template.setAccountId(cursor.getLong(9));
            template.setTags(cursor.getString(10));

            return template;
        }
    }
}
