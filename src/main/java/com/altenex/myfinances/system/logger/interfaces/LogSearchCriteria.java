/*
 * Search filter for log entries that adds an optional level to the base criteria's date range; a
 * null level means all levels.
 */
package com.altenex.myfinances.system.logger.interfaces;

import com.altenex.myfinances.businesslogic.common.BaseSearchCriteria;

public class LogSearchCriteria extends BaseSearchCriteria
{
    private LogLevel level;

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }
}
