/*
 * Finds an account's local row id by its Identifier, ignoring case, and returns null when no row
 * matches.
 */
package com.altenex.myfinances.businesslogic.sync.query.accounts;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class PullAccountByIdentifierQuery extends BaseQuery<Long> {
    private String identifier;

    public PullAccountByIdentifierQuery(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Both sides are lowercased, so AbC matches a stored abc; a null identifier throws before any
     * SQL runs.
     */
    @Override
    protected String BuildQuery() {
        // Quotes are doubled so the identifier stays inside the SQL string literal
        return "select account._id" +
                " from Account account" +
                " where lower(account.Identifier) = " + "'" + identifier.toLowerCase().replace("'", "''") + "'";
    }

    @Override
    protected Long parseCursor(Cursor c) {
        if (c.getCount() == 0)
            return null;

        c.moveToFirst();

        Long id = c.getLong(0);
        // A zero id is treated as no match.
        if (id == 0)
            return null;

        return id;
    }
}
