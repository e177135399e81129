/*
 * Plain mutable holder for a stored notification, read and written only through its getters and
 * setters, with no logic of its own.
 */
package com.altenex.myfinances.businesslogic.notification.entity;

import java.util.Date;

/**
 * One row of the Notification table. Content is HTML; for a group invitation, Url holds the
 * invitation data as JSON.
 */
public class NotificationEntity {

    /**
     * A primitive, so it reads 0 until the row's id is set.
     */
    private long id;
    private String code;
    private String title;
    private String content;
    private String url;
    private Date notificationDate;
    /**
     * Both flags start false until set from the stored row or by the code handling the
     * notification.
     */
    private boolean isRead;
    private boolean isDeleted;
    /**
     * Null until set; NotificationSource.fromInteger also yields null for a stored number it does
     * not know.
     */
    private NotificationSource source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(Date notificationDate) {
        this.notificationDate = notificationDate;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public NotificationSource getSource() {
        return source;
    }

    public void setSource(NotificationSource source) {
        this.source = source;
    }
}
