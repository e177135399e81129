package com.altenex.myfinances.synchronization;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * The host's documents provider in a test: a folder of this machine served as one document tree
 * (document id "root" for the folder, "root/<name>" for a file in it), answering the documents
 * contract calls that DocumentFile makes (document and children queries, create and delete), the
 * way the system's storage provider serves the folder a user picks.
 * It is a plain ContentProvider: Robolectric's content resolver calls the old query form, which
 * android.provider.DocumentsProvider refuses. The file streams the app opens on these documents
 * are handed out through Robolectric's content resolver as plain file streams (its stand-in file
 * descriptors cannot be closed on this JVM without opening java.io to it).
 */
public class FolderDocumentsProvider extends ContentProvider {

    /**
     * Must differ from every real authority, so the tree URIs built here reach only this provider.
     */
    public static final String AUTHORITY = "com.altenex.myfinances.test.documents";

    /**
     * Id of the folder itself. Files are "root/" plus the name, one level deep only.
     */
    private static final String ROOT = "root";

    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    /**
     * Static so the instance Robolectric creates sees the folder set in serve. Only one folder is
     * served at a time.
     */
    private static File folder;

    /** Registers a provider serving the folder and returns the tree URI a folder pick gives. */
    public static Uri serve(File servedFolder) {
        folder = servedFolder;
        // Registers under AUTHORITY with the application's content resolver. A later call replaces
        // the earlier provider.
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(AUTHORITY);
        return treeUri();
    }

    private static Uri treeUri() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
    }

    private static File file(String documentId) {
        // Strips "root/" (ROOT.length() + 1 characters), so "root/a.csv" gives the file a.csv in
        // the folder.
        return documentId.equals(ROOT) ? folder : new File(folder, documentId.substring(ROOT.length() + 1));
    }

    /** Lets ContentResolver.openInputStream/openOutputStream of the document's URI reach its file. */
    private static void serveStreams(String documentId) {
        File f = file(documentId);
        // Stream suppliers match the exact URI, so the tree-based document URI that DocumentFile
        // uses is registered.
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri(), documentId);
        ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                // A new stream is made on each open. FileOutputStream truncates the file, so every
                // write replaces the content.
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so the exception is wrapped.
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File f = file(documentId);
        // Every document a query returns gets its streams here, so any URI taken from a query can
        // be opened.
        serveStreams(documentId);
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeType(f))
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified())
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE
                        | (f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0))
                .add(Document.COLUMN_SIZE, f.length());
    }

    private static String mimeType(File f) {
        return f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** content://AUTHORITY/tree/root/document/{id} and .../document/{id}/children */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // MatrixCursor's add by column name skips columns outside the projection, so one row
        // builder fits any projection.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        List<String> path = uri.getPathSegments();
        String documentId = DocumentsContract.getDocumentId(uri);
        // A children query has five segments: tree, root, document, the id, then children. A
        // document query has four.
        if (path.size() == 5 && path.get(4).equals("children")) {
            File[] children = file(documentId).listFiles();
            // listFiles returns null for a plain file, which leaves the cursor empty.
            if (children != null) {
                for (File child : children) {
                    addRow(cursor, documentId + "/" + child.getName());
                }
            }
        } else if (file(documentId).exists()) {
            addRow(cursor, documentId);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The target URI arrives in the extras. For a create, it is the parent folder.
        Uri documentUri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String documentId = DocumentsContract.getDocumentId(documentUri);
        Bundle out = new Bundle();
        switch (method) {
            case "android:createDocument":
                // The display name becomes the file name as is, with no extension added from the
                // MIME type.
                String newId = documentId + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
                try {
                    // An existing name is refused, not renamed.
                    if (!file(newId).createNewFile()) {
                        throw new IllegalStateException("exists: " + newId);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // The new document's streams are registered before its URI is returned, so the app
                // can write to it at once.
                serveStreams(newId);
                out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(documentUri, newId));
                return out;
            case "android:deleteDocument":
                if (!file(documentId).delete()) {
                    throw new IllegalStateException("not deleted: " + documentId);
                }
                return out;
            default:
                throw new UnsupportedOperationException(method);
        }
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(file(DocumentsContract.getDocumentId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
