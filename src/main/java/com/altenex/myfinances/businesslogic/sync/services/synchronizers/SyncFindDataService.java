/*
 * Maps identifiers from incoming sync data to local database ids, with one lookup for each kind of
 * record: category, account, repeated entry, operation, template and transfer. Each method wraps
 * the identifier in a fresh query object and runs it against the shared DatabaseAdapter singleton.
 * The template and transfer sync services call it to decide whether a synced record already has a
 * local row and to resolve the records it references.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncFindDataService;
import com.altenex.myfinances.businesslogic.sync.query.accounts.PullAccountByIdentifierQuery;
import com.altenex.myfinances.businesslogic.sync.query.categories.PullCategoryIdByIdentifierQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.PullOperationByIdentifierQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.PullRepeatedByIdentifierQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.PullTemplateByIdentifierQuery;
import com.altenex.myfinances.businesslogic.sync.query.transfers.PullTransferByIdentifierQuery;
import com.altenex.myfinances.database.DatabaseAdapter;

public class SyncFindDataService implements ISyncFindDataService {

    /**
     * Fetched once when the service is built, so every lookup made through this instance uses the
     * same adapter.
     */
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    @Override
    public Long findCategoryByIdentifier(String identifier) {
        // Whatever the query returns is passed on unchanged; callers in this package treat null as
        // having no local match.
        return new PullCategoryIdByIdentifierQuery(identifier).Execute(dbAdapter);
    }

    @Override
    public Long findAccountByIdentifier(String identifier) {
        return new PullAccountByIdentifierQuery(identifier).Execute(dbAdapter);
    }

    @Override
    public Long findRepeatedByIdentifier(String identifier) {
        return new PullRepeatedByIdentifierQuery(identifier).Execute(dbAdapter);
    }

    @Override
    public Long findOperationByIdentifier(String identifier) {
        return new PullOperationByIdentifierQuery(identifier).Execute(dbAdapter);
    }

    @Override
    public Long findTemplateByIdentifier(String identifier) {
        return new PullTemplateByIdentifierQuery(identifier).Execute(dbAdapter);
    }

    @Override
    public Long findTransferByIdentifier(String identifier) {
        return new PullTransferByIdentifierQuery(identifier).Execute(dbAdapter);
    }
}
