/*
 * Lists all templates with their category name and color, without any filter. The select list in
 * BuildQuery and the indexes in parseCursor must stay in step.
 */
package com.altenex.myfinances.businesslogic.financeoperation.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationTemplate;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.ArrayList;

public class TemplateQuery extends BaseQuery<ArrayList<FinanceOperationTemplate>>
{
    @Override
    protected ArrayList<FinanceOperationTemplate> parseCursor(Cursor cursor)
    {
        ArrayList<FinanceOperationTemplate> result = new ArrayList<>();
        // An empty cursor is after the last row at once, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            FinanceOperationTemplate template = new FinanceOperationTemplate();
            template.setId(cursor.getLong(0));
            template.setTitle(cursor.getString(1));
            template.setAmount(cursor.getLong(2));
            template.setCreateDate(DateUtils.parseFromDateString(cursor.getString(3)));
            template.setType(FinanceOperationType.fromInteger(cursor.getInt(4)));
            // Category and account ids and Note are not selected here, so those setters are not
            // called; index 5 is the category name.
            template.setCategoryName(cursor.getString(5));
            template.setCategoryColor(cursor.getInt(6));
            template.setTags(cursor.getString(7));
            result.add(template);
            cursor.moveToNext();
        }
        return result;
    }

    @Override
    protected String BuildQuery()
    {
        // Only Category is joined, so account state has no effect, but a template without a
        // matching category row is left out.
        return "select "
                + "template._id, "
                + "template.Title, "
                + "template.Amount, "
                + "template.CreateDate, "
                + "template.Type, "
                + "category.Name, "
                + "category.ColorValue, "
                + "template.Tags "
                + "from FinanceOperationTemplate template " +
                "join Category on category._ID = template.CategoryId";
    }
}
