/*
 * Assigns each category an OperationType of income or expense. Active, non-default, non-special
 * categories are read with the flags ExistsIncome (operations of Type 0) and ExistsExpense (Type
 * 1). The type is chosen from fixed id ranges first, then from the parent, then from those flags,
 * and all updates run after the cursor closes. Default and special categories are finally forced
 * to expense.
 */
package com.altenex.myfinances.database.scripts.post;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.database.scripts.BaseScript;

import java.util.ArrayList;

public class CategorySetDefaultTypes extends BaseScript {

	public CategorySetDefaultTypes() {
		super("030_CategorySetDefaultTypes", 3);
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		String query = "SELECT c._id, c.ParentCategoryId,\n" +
					   "case when exists(select 1 from FinanceOperation o where o.CategoryId = c._id and Type = 0 limit 1) then 1 else 0 end ExistsIncome,\n" +
					   "case when exists(select 1 from FinanceOperation o where o.CategoryId = c._id and Type = 1 limit 1) then 1 else 0 end ExistsExpense\n" +
					   " FROM Category c where c.IsActive = 1 and c.IsDefault = 0 and c.IsSpecial = 0";
		Cursor cursor = null;

		ArrayList<CategoryTypeTemp> temps = new ArrayList<CategoryTypeTemp>();

		try {

			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while(!cursor.isAfterLast())
			{
				long categoryId = cursor.getLong(0);
				// Ids up to 67 are expense and ids 68 to 71 are income; e.g. id 70 becomes Income.
				if(categoryId <= 2)
				{
					temps.add(new CategoryTypeTemp(categoryId, FinanceOperationType.Expense));
				}
				else if(categoryId <= 67)
				{
					temps.add(new CategoryTypeTemp(categoryId, FinanceOperationType.Expense));
				}
				else if(categoryId <= 71)
				{
					temps.add(new CategoryTypeTemp(categoryId, FinanceOperationType.Income));
				}
				else {
					// getLong returns 0 for a NULL parent, so a top-level category takes the
					// no-parent branch.
					Long parentCategoryId = cursor.getLong(1);
					// Without a usable parent, expense operations win over income ones, and a
					// category with neither defaults to expense; e.g. id 90 with both kinds
					// becomes Expense.
					if(parentCategoryId == null || parentCategoryId == 0 || parentCategoryId > 68)
					{
						boolean existsExpense = cursor.getInt(3) == 1;
						if(existsExpense)
						{
							temps.add(new CategoryTypeTemp(categoryId, FinanceOperationType.Expense));
						}
						else
						{
							boolean existsIncome = cursor.getInt(2) == 1;
							if(existsIncome)
							{
								temps.add(new CategoryTypeTemp(categoryId, FinanceOperationType.Income));
							}
							else
							{
								temps.add(new CategoryTypeTemp(categoryId, FinanceOperationType.Expense));
							}
						}
					}
					else {
						// Only a parent of exactly 68 reaches the else branch, since larger
						// parents were handled above; e.g. id 80 under parent 68 becomes Income.
						if(parentCategoryId <= 67)
						{
							temps.add(new CategoryTypeTemp(categoryId, FinanceOperationType.Expense));
						}
						else{
							temps.add(new CategoryTypeTemp(categoryId, FinanceOperationType.Income));
						}
					}
				}

				cursor.moveToNext();
			}

		} finally {
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		for(CategoryTypeTemp temp : temps)
		{
			db.execSQL("update Category set OperationType = " + temp.getCategoryOperationType().getValue() + " where _id=" + temp.getCategoryId());
		}

		// ALl special and default categories are for expense operation only
		db.execSQL("update Category set OperationType = " + FinanceOperationType.Expense.getValue() + " where IsDefault = 1 or IsSpecial = 1");
	}

	class CategoryTypeTemp
	{
		private Long categoryId;
		private FinanceOperationType categoryOperationType;

		public CategoryTypeTemp(Long id, FinanceOperationType type)
		{
			categoryId = id;
			categoryOperationType = type;
		}

		public Long getCategoryId() {
			return categoryId;
		}

		public FinanceOperationType getCategoryOperationType() {
			return categoryOperationType;
		}
	}

}
