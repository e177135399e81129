/*
 * Adds an integer ColorValue column to Category; because of the default, existing rows read 0.
 */
package com.altenex.myfinances.database.scripts.pre;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class CategoryAddColorValueColumn extends BaseScript {
    public CategoryAddColorValueColumn() {
        super("010_CategoryAddColorValueColumn", 1);
    }

    @Override
    public void Execute(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Category ADD COLUMN ColorValue INTEGER DEFAULT 0");
    }
}
