/*
 * Contract for searching, saving, reading, deleting one and deleting all entries of the Log table;
 * DbLoggerService implements it.
 */
package com.altenex.myfinances.system.logger.interfaces;

import com.altenex.myfinances.common.validation.SaveOperationResult;

import java.util.ArrayList;

public interface IDbLoggerService
{
    ArrayList<LogMessage> search(LogSearchCriteria criteria);
    SaveOperationResult save(LogSaveParameters parameters);
    LogMessage getById(Long id);
    void deleteAll();
    void delete(Long id);
}
