/*
 * Adds an integer OperationType column to Category; because of the default, existing rows read 0.
 */
package com.altenex.myfinances.database.scripts.pre;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class CategoryAddOperationTypeColumn extends BaseScript {
    public CategoryAddOperationTypeColumn() {
        super("020_CategoryAddOperationTypeColumn", 2);
    }

    @Override
    public void Execute(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Category ADD COLUMN OperationType INTEGER DEFAULT 0");
    }
}
