/*
 * Adds a nullable text Tags column to three operation tables, one statement each; existing rows
 * read NULL.
 */
package com.altenex.myfinances.database.scripts.pre;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class TagsColumn extends BaseScript {
    public TagsColumn() {
        super("050_TagsColumn", 1);
    }

    @Override
    public void Execute(SQLiteDatabase db) {
        // Each ALTER runs on its own, so if a later statement fails, the tables already altered
        // keep their new column unless a caller's transaction rolls them back.
        db.execSQL("ALTER TABLE FinanceOperation ADD COLUMN Tags TEXT NULL");
        db.execSQL("ALTER TABLE FinanceOperationRepeated ADD COLUMN Tags TEXT NULL");
        db.execSQL("ALTER TABLE FinanceOperationTemplate ADD COLUMN Tags TEXT NULL");
    }
}
