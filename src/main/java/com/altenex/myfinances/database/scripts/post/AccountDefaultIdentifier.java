/*
 * Gives account _id 1 a fixed Identifier, which AccountOpenBalanceDefaultIdentifier matches by the
 * same literal, so both strings must stay equal.
 */
package com.altenex.myfinances.database.scripts.post;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class AccountDefaultIdentifier extends BaseScript {

	public AccountDefaultIdentifier() {
		super("100_CategoryUpdateDefaultIdentifier", 1);
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		db.execSQL("UPDATE Account SET Identifier = '7163CB3E-EC9B-4FB2-9738-791560DE98DB' WHERE _id = 1");
	}

}
