/*
 * Renames default categories still named 'Nocht angeordnet' to 'Nicht zugeordnet'; rows with any
 * other name are untouched, so a repeat run changes nothing.
 */
package com.altenex.myfinances.database.scripts.post;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class CategoryNameCorrectionScript1 extends BaseScript {

	public CategoryNameCorrectionScript1() {
		super("050_CategorySetDefaultTypes", 1);
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		db.execSQL("update Category set Name = 'Nicht zugeordnet' where IsDefault = 1 AND Name = 'Nocht angeordnet'");
	}

}
