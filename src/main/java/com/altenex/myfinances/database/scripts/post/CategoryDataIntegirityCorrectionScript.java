/*
 * Clears the parent of each category that both has a parent and has children; e.g. with C under B
 * under A, B loses its parent while C stays under B.
 */
package com.altenex.myfinances.database.scripts.post;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class CategoryDataIntegirityCorrectionScript extends BaseScript {

	public CategoryDataIntegirityCorrectionScript() {
		super("070_CategoryDataIntegirityCorrectionScript", 1);
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		String query = "update Category\n" +
							   " set ParentCategoryId = null\n" +
							   " where exists (select 1 from Category cc where cc.ParentCategoryId = Category._Id limit 1) and Category.ParentCategoryId is not null;";
		db.execSQL(query);
	}
}
