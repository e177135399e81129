/*
 * Keeps a single operation on the account marked by AccountDefaultIdentifier whose category has
 * SpecialCategoryType 0. The first such operation by descending Identifier gets a fixed
 * Identifier, and every later one is deleted.
 */
package com.altenex.myfinances.database.scripts.post;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class AccountOpenBalanceDefaultIdentifier extends BaseScript {

	public AccountOpenBalanceDefaultIdentifier() {
		super("110_AccountOpenBalanceDefaultIdentifier", 1);
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		String query = "SELECT o._id FROM FinanceOperation o " +
							   "inner join Account a on a._ID = o.AccountId " +
							   "inner join Category c on c._ID = o.CategoryId  " +
							   "WHERE a.Identifier = '7163CB3E-EC9B-4FB2-9738-791560DE98DB'  " +
							   "AND c.SpecialCategoryType = 0  " +
							   "order by o.Identifier desc";

		Cursor cursor = null;

		try {

			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			// Row counter: row 0 is kept and renamed and all others are deleted; e.g. three
			// matches sorted C, B, A keep C and delete B and A.
			int i = 0;

			// An empty result leaves the cursor after last at once, so nothing changes.
			while(!cursor.isAfterLast())
			{
				long operationId = cursor.getLong(0);

				if(i == 0)
				{
					String updateIdentifierQuery = "UPDATE FinanceOperation SET Identifier = 'C9B0337C-E26E-4814-B3F5-2F0BDDB83363' WHERE _id = " + operationId;
					db.execSQL(updateIdentifierQuery);
				}
				else
				{
					String deleteQuery = "DELETE FROM FinanceOperation WHERE _id = " + operationId;
					db.execSQL(deleteQuery);
				}
				i++;
				cursor.moveToNext();
			}

		} finally {
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
	}

}
