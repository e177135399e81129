/*
 * Adds two nullable Category columns, IsNameChanged (integer) and BuildInCode (text); existing
 * rows read NULL in both.
 */
package com.altenex.myfinances.database.scripts.pre;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class CategoryAddBuildinColumns extends BaseScript {
    public CategoryAddBuildinColumns() {
        super("030_CategoryAddBuildinColumns", 1);
    }

    @Override
    public void Execute(SQLiteDatabase db) {
        // SQLite rejects ADD COLUMN when the column already exists, so running this script again
        // fails here.
        db.execSQL("ALTER TABLE Category ADD COLUMN IsNameChanged INTEGER NULL");
        db.execSQL("ALTER TABLE Category ADD COLUMN BuildInCode TEXT NULL");
    }
}
