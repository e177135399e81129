/*
 * Gives each service subclass a protected Logger, created by LoggerFactory as a UniversalLogger
 * during construction.
 */
package com.altenex.myfinances.businesslogic.common;

import com.altenex.myfinances.system.logger.ILogger;
import com.altenex.myfinances.system.logger.LoggerFactory;
import com.altenex.myfinances.system.logger.LoggerType;

public class BaseService
{
    protected ILogger Logger;

    public BaseService()
    {
        this.Logger = LoggerFactory.create(LoggerType.UniversalLogger);
    }

}
