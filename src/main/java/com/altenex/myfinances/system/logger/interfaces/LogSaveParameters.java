/*
 * Builds one log entry to hand to the save command. The factory methods are the only way to create
 * it, and each one fills level and message. The constructor stamps the creation time when the
 * object is built, not when it is saved. toFileLine turns the entry into a single text line.
 */
package com.altenex.myfinances.system.logger.interfaces;

import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;

import java.util.Date;

public class LogSaveParameters
{
    private LogLevel level;
    private String message;
    private String details;
    private Date createDate;
    /**
     * Field separator for toFileLine; a ';' inside message or details cannot be told apart from a
     * separator.
     */
    private final String lineSeparator = ";";

    /**
     * Private so that callers go through the Create methods, which set level and message.
     */
    private LogSaveParameters()
    {
        createDate = DateUtils.currentDateTime();
    }

    public static LogSaveParameters Create(LogLevel level, String message)
    {
        LogSaveParameters logSaveParameters = new LogSaveParameters();
        logSaveParameters.setLevel(level);
        logSaveParameters.setMessage(message);
        return logSaveParameters;
    }

    /**
     * Reuses the two-argument Create, so the date stamp and level/message setup are shared and
     * only details are added.
     */
    public static LogSaveParameters Create(LogLevel level, String message, String details)
    {
        LogSaveParameters logSaveParameters = LogSaveParameters.Create(level, message);
        logSaveParameters.setDetails(details);
        return logSaveParameters;
    }

    public static LogSaveParameters CreateInfo(String message)
    {
        return LogSaveParameters.Create(LogLevel.Info, message);
    }

    public static LogSaveParameters CreateException(String message, String details)
    {
        return LogSaveParameters.Create(LogLevel.Exception, message, details);
    }

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Joins date, level name and message, plus details when not empty. For example, a Warning
     * entry with message "x" and no details gives "<date>;Warning;x". Level must be set or
     * level.toString() throws.
     */
    public String toFileLine()
    {
        String toReturn = DateUtils.getDateTimeString(createDate) + lineSeparator + level.toString() + lineSeparator + message;
        if(!StringUtils.isNullOrEmpty(details))
        {
            toReturn += lineSeparator + details;
        }
        return toReturn;
    }
}
