package com.altenex.myfinances.common.query;

import android.database.Cursor;

import com.altenex.myfinances.database.DatabaseAdapter;

/**
 * A read-only database query returning a value of type T. Subclasses build one SELECT and parse
 * the cursor; the cursor is handed over before its first row and closed here afterwards.
 */
public abstract class BaseQuery<T> {

    /**
     * Runs the query on the given adapter, inside whatever transaction the caller has open.
     *
     * @param adapter - database adapter to use.
     * @return - query result from parameterized type.
     */
    public T Execute(DatabaseAdapter adapter) {
        Cursor cursor = adapter.query(BuildQuery());
        // finally closes the cursor even when parseCursor throws. parseCursor must not close the
        // cursor or keep it past its return.
        try {
            return parseCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    protected abstract String BuildQuery();

    protected abstract T parseCursor(Cursor cursor);
}
