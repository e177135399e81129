/*
 * Logger for the FileLogger type; Log does nothing with its parameters.
 */
package com.altenex.myfinances.system.logger;

import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;

public class FileLogger implements ILogger {
    @Override
    public void Log(LogSaveParameters parameters) {
    }
}
