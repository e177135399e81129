/*
 * Serializable holder for one Tag row's id, name and last-used date, filled by TagByNameQuery and
 * read by TagService when it saves a tag.
 */
package com.altenex.myfinances.businesslogic.tag;

import java.io.Serializable;
import java.util.Date;

public class TagSaveParameters implements Serializable {
    private long id;
    private String name;
    private Date lastUsedDate;

    public TagSaveParameters() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLastUsedDate() {
        return lastUsedDate;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
