/*
 * Logger that forwards every entry to a database logging service, which it creates itself; no
 * filtering or formatting happens here.
 */
package com.altenex.myfinances.system.logger;

import com.altenex.myfinances.system.logger.interfaces.IDbLoggerService;
import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;
import com.altenex.myfinances.system.logger.services.DbLoggerService;

public class DatabaseLogger implements ILogger{
    private IDbLoggerService dbLoggerService;

    public DatabaseLogger() {
        this.dbLoggerService = new DbLoggerService();
    }

    @Override
    public void Log(LogSaveParameters parameters) {
        dbLoggerService.save(parameters);
    }
}
