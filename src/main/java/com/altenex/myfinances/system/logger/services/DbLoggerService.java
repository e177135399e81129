/*
 * Database-backed logger service. Each call builds a query or command object and runs it against
 * the shared DatabaseAdapter. Search and lookup go through LogSearchQuery and LogByIdQuery, and
 * saving goes through LogSaveCommand. Deletes run raw SQL directly on the adapter.
 */
package com.altenex.myfinances.system.logger.services;

import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.logger.command.LogSaveCommand;
import com.altenex.myfinances.system.logger.interfaces.IDbLoggerService;
import com.altenex.myfinances.system.logger.interfaces.LogMessage;
import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;
import com.altenex.myfinances.system.logger.interfaces.LogSearchCriteria;
import com.altenex.myfinances.system.logger.query.LogByIdQuery;
import com.altenex.myfinances.system.logger.query.LogSearchQuery;

import java.util.ArrayList;

public class DbLoggerService implements IDbLoggerService
{
    private DatabaseAdapter dbAdapter;

    public DbLoggerService()
    {
        // Every service instance uses the same adapter singleton rather than opening its own
        // connection.
        dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public ArrayList<LogMessage> search(LogSearchCriteria criteria)
    {
        LogSearchQuery logSearchQuery = new LogSearchQuery(criteria);
        return logSearchQuery.Execute(dbAdapter);
    }

    @Override
    public SaveOperationResult save(LogSaveParameters parameters)
    {
        LogSaveCommand saveCommand = new LogSaveCommand(parameters);
        // The result is always built with CreateForSuccess from whatever Run returns; no
        // validation result is produced here.
        return SaveOperationResult.CreateForSuccess(saveCommand.Run(dbAdapter));
    }

    @Override
    public LogMessage getById(Long id) {
        LogByIdQuery logByIdQuery = new LogByIdQuery(id);
        return logByIdQuery.Execute(dbAdapter);
    }

    @Override
    public void deleteAll()
    {
        dbAdapter.execSQL("DELETE FROM Log");
    }

    @Override
    public void delete(Long id)
    {
        // Deletes the row whose _ID equals id, and does nothing if no row matches.
        dbAdapter.execSQL("DELETE FROM Log WHERE _ID = "+ id);
    }
}
