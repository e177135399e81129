/*
 * Logger that discards every entry; LoggerFactory returns it when the debug flag is off.
 */
package com.altenex.myfinances.system.logger;

import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;

public class EmptyLogger implements ILogger{
    @Override
    public void Log(LogSaveParameters parameters) {

    }
}
