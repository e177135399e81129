/*
 * Logger kinds accepted by LoggerFactory; Empty always yields an EmptyLogger.
 */
package com.altenex.myfinances.system.logger;

public enum LoggerType {
    FileLogger,
    DatabaseLogger,
    UniversalLogger,
    Empty
}
