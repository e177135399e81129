/*
 * Forces ColorDictionary values to 7 characters, unless a value is already 7 or 9 long.
 */
package com.altenex.myfinances.database.scripts.post;

import android.database.sqlite.SQLiteDatabase;

import com.altenex.myfinances.database.scripts.BaseScript;

public class CorrectColorValues extends BaseScript {
    public CorrectColorValues() {
        super("010_CorrectColorValues", 1);
    }

    @Override
    public void Execute(SQLiteDatabase db) {
        // Appending seven zeros and then keeping characters 1 to 7 turns "#FFF" into "#FFF000". A
        // NULL value fails both length tests and is left unchanged.
        db.execSQL("update ColorDictionary set value = substr(value || '0000000', 1, 7) where length(value) <> 7 AND length(value) <> 9");
    }
}
