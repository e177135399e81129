/*
 * Logger that sends each entry to a file logger and then to a database logger, both obtained from
 * LoggerFactory.
 */
package com.altenex.myfinances.system.logger;

import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;

public class UniversalLogger implements ILogger {
    private ILogger fileLogger;
    private ILogger dbLogger;

    /**
     * Both parts are built through the factory, so with the debug flag off they are EmptyLoggers.
     */
    public UniversalLogger(){
        fileLogger = LoggerFactory.create(LoggerType.FileLogger);
        dbLogger = LoggerFactory.create(LoggerType.DatabaseLogger);
    }

    @Override
    public void Log(LogSaveParameters parameters) {
        fileLogger.Log(parameters);
        dbLogger.Log(parameters);
    }

    public ILogger getFileLogger() { return fileLogger; }

    public ILogger getDbLogger() {
        return dbLogger;
    }
}
