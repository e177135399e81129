package com.altenex.myfinances.synchronization.common;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.Serializable;
import java.util.Date;

/**
 * A file of the backup directory as the file lists show it. It travels as a fragment request, so
 * the Uri is kept as text.
 */
public class FileInfoModel implements Serializable {
    private String uri;
    private String fileName;
    private Date createDate;

    /**
     * Name, Uri and date are read once here. Later changes to the file do not show until a new
     * model is built.
     */
    public FileInfoModel(DocumentFile file) {
        this.uri = file.getUri().toString();
        this.fileName = file.getName();
        // lastModified is 0 when the provider does not know the date.
        this.createDate = new Date(file.lastModified());
    }

    /**
     * Parses a new Uri from the stored text on every call.
     */
    public Uri getUri() {
        return Uri.parse(uri);
    }

    public String getFileName() {
        return fileName;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
