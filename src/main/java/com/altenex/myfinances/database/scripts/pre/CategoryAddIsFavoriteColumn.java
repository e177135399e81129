/*
 * Adds an integer IsFavorite column to Category; because of the default, existing rows read 0.
 */
package com.altenex.myfinances.database.scripts.pre;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class CategoryAddIsFavoriteColumn extends BaseScript {
    public CategoryAddIsFavoriteColumn() {
        super("040_CategoryAddIsFavoriteColumn", 1);
    }

    @Override
    public void Execute(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Category ADD COLUMN IsFavorite INTEGER DEFAULT 0");
    }
}
