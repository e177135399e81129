/*
 * Finds the local row id of a transfer from its identifier, comparing both sides in lower case. It
 * returns null when no row matches. The identifier must not be null, because toLowerCase is called
 * on it.
 */
package com.altenex.myfinances.businesslogic.sync.query.transfers;

import android.database.Cursor;

import com.altenex.myfinances.common.query.BaseQuery;

public class PullTransferByIdentifierQuery extends BaseQuery<Long> {
    private String identifier;

    public PullTransferByIdentifierQuery(String identifier){
        this.identifier = identifier;
    }

    @Override
    protected String BuildQuery() {
        // quotes are doubled so the identifier stays a single SQL literal
        String query =
                "select transfer._id " +
                "from Transfer transfer " +
                "where lower(transfer.Identifier) = '" + identifier.toLowerCase().replace("'", "''") + "'";

        return query;
    }

    @Override
    protected Long parseCursor(Cursor cursor) {

        if(cursor.getCount() == 0)
            return null;

        cursor.moveToFirst();

        // If several transfers match, only the first row's id is used.
        Long id = cursor.getLong(0);

        // A zero id is reported as null, the same as no match.
        if(id == 0)
            return null;

        return id;
    }
}
