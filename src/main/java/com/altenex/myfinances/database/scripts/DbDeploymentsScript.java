/*
 * Runs an ordered list of database steps and skips any whose name and version already appear in
 * AppScript. Each step runs in its own transaction together with the write that records it. A
 * failing step therefore leaves neither its changes nor its record behind, and its exception stops
 * the remaining steps.
 */
package com.altenex.myfinances.database.scripts;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class DbDeploymentsScript {

	protected ArrayList<BaseScript> scripts;

	public DbDeploymentsScript()
	{
		scripts = new ArrayList<BaseScript>();
	}

	public void Execute(SQLiteDatabase db)
	{
		for(BaseScript script : this.scripts)
		{
			if(shouldExecuteScript(db, script))
			{
				ExecuteSingleScript(db, script);
			}
		}
	}

	private void ExecuteSingleScript(SQLiteDatabase db, BaseScript script)
	{
		try
		{
			db.beginTransaction();

			script.Execute(db);

			// A matching name with another version means the step is being re-run, so its row is
			// bumped by one; e.g. a stored 2 becomes 3 for a version-3 step, and the next check
			// skips it.
			if(scriptExists(db, script))
			{
				updateScript(db, script);
			}
			else
			{
				insertScript(db, script);
			}

			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
		}
	}

	/**
	 * True when no row has this exact name and version, so both a new name and a changed version
	 * cause the step to run.
	 */
	protected boolean shouldExecuteScript(SQLiteDatabase db, BaseScript script)
	{
		String query = "select _id from AppScript where Name='" + script.name + "' AND Version=" + script.version;
		return db.rawQuery(query, null).getCount() == 0;
	}

	protected boolean scriptExists(SQLiteDatabase db, BaseScript script)
	{
		String query = "select _id from AppScript where Name='" + script.name + "'";
		return db.rawQuery(query, null).getCount() > 0;
	}

	protected void insertScript(SQLiteDatabase db, BaseScript script)
	{
		String query = "insert into AppScript(Name, Version) VALUES('" + script.name + "', " + script.version + ")";
		db.execSQL(query);
	}

	protected void updateScript(SQLiteDatabase db, BaseScript script)
	{
		String query = "update AppScript set Version = Version + 1 where Name ='" + script.name + "'";
		db.execSQL(query);
	}

}
