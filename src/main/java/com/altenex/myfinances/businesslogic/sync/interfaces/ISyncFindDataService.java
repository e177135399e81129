/*
 * Resolves an identifier string to a local Long id for each entity kind; the boxed return type
 * allows a null result.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

public interface ISyncFindDataService {
    Long    findAccountByIdentifier(String identifier);
    Long    findCategoryByIdentifier(String identifier);
    Long    findOperationByIdentifier(String identifier);
    Long    findTransferByIdentifier(String identifier);
    Long    findTemplateByIdentifier(String identifier);
    Long    findRepeatedByIdentifier(String identifier);
}
