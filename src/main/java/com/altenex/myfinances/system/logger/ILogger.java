/*
 * Contract shared by every logger: record one log entry.
 */
package com.altenex.myfinances.system.logger;

import com.altenex.myfinances.system.logger.interfaces.LogSaveParameters;

public interface ILogger {
    void Log(LogSaveParameters parameters);
}
