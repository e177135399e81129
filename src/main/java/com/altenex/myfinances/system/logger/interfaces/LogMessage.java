/*
 * Data holder for one row of the Log table: id, message, details, level and creation date. The
 * fields are set and read only through the plain getters and setters, with no checks.
 */
package com.altenex.myfinances.system.logger.interfaces;

import java.util.Date;

/**
 * One row of the Log table.
 */
public class LogMessage {

    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String message;
    private String details;
    private LogLevel level;
    private Date createDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
