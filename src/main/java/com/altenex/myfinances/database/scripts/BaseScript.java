/*
 * A named, versioned database step; the runner records its name and version in AppScript after
 * Execute succeeds.
 */
package com.altenex.myfinances.database.scripts;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseScript {

	protected String name;
	protected int version;

	public BaseScript(String name, int version)
	{
		this.name = name;
		this.version = version;
	}

	public abstract void Execute(SQLiteDatabase db);

}
