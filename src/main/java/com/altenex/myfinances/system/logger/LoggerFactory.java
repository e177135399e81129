/*
 * Picks a logger by type, but only when the app's debug flag is on; otherwise, and for Empty or an
 * unhandled type, it returns an EmptyLogger.
 */
package com.altenex.myfinances.system.logger;

import com.altenex.myfinances.system.MyFinancesApp;

public class LoggerFactory {
    public static ILogger create(LoggerType type){
        if(MyFinancesApp.Companion.getIsDebug()) {
            if (type == LoggerType.FileLogger) {
                return new FileLogger();
            } else if (type == LoggerType.DatabaseLogger) {
                return new DatabaseLogger();
            } else if (type == LoggerType.UniversalLogger) {
                return new UniversalLogger();
            }
        }
        return new EmptyLogger();
    }
}
