/*
 * Wraps Storage Access Framework work for the backup directory: asking the user to pick a
 * directory tree, persisting read and write grants on the chosen tree, finding the most recently
 * persisted grant, and copying files between local File paths and document URIs. A caller first
 * runs authorizeDocumentTree, then passes the tree URI from the fragment's result to
 * takePersistableUriPermission. After that, getPermissionForBackupDirectory returns that URI for
 * use with copyFile and getFiles. Both copyFile variants go through internalCopy, which closes
 * both streams once the input is exhausted.
 */
package com.altenex.myfinances.synchronization.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import com.safedk.android.utils.Logger
import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.system.MyFinancesApp
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

object StorageFilesAccessUtils {
    /**
     * Launches the system tree picker through the fragment, so the chosen URI arrives in that
     * fragment's activity result under requestCode; pickerInitialUri only sets where the picker
     * opens.
     */
    fun authorizeDocumentTree(
        fragment: Fragment,
        pickerInitialUri: Uri,
        requestCode: Int
    ) {
        // Choose a directory using the system's file picker.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri)
        }

        fragment.startFragmentActivityForResult(intent, requestCode)
    }

    /**
     * Runs action only when the app holds no persisted URI grant at all; any grant, even a
     * read-only one or one for another tree, counts as present.
     */
    fun whenBackupDirectoryIsNotWritable(
        action: () -> Unit
    ) {
        val writablePermission = getPermissionForBackupDirectory()
        if (writablePermission == null) {
            action()
        }
    }

    /**
     * Returns the URI of the newest persisted grant, or null when there is none. Sorting by
     * persistedTime in ascending order puts the newest last, so lastOrNull picks it; for example,
     * grants at times 100 and 250 yield the one at 250.
     */
    fun getPermissionForBackupDirectory(): Uri? {
        val backupDirPermissions =
            MyFinancesApp.instance.contentResolver.persistedUriPermissions
        backupDirPermissions.sortBy { permission ->
            permission.persistedTime
        }
        val writablePermission = backupDirPermissions.lastOrNull()
        return writablePermission?.uri
    }


    fun takePersistableUriPermission(
        context: Context,
        uri: Uri
    ) {
        // Only the path component of the URI is stored, and it is stored before the grant is
        // persisted, so a failing takePersistableUriPermission leaves the setting already changed.
        SettingsManager.setDefaultBackupsDirectory(uri.path)
        // A persisted grant keeps access to the tree after restarts and is what
        // getPermissionForBackupDirectory later reads.
        context.contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }

    /**
     * Creates a new zip-typed document named filename inside the tree and streams fileToCopy into
     * it, returning the new document's URI. A tree that cannot be opened, a failed createFile or a
     * null stream fails with NullPointerException from the !! operators, not with IOException.
     */
    @Throws(IOException::class)
    fun copyFile(
        context: Context,
        fileToCopy: File,
        treeUri: Uri,
        filename: String
    ): Uri {
        val backupsDirectory = DocumentFile.fromTreeUri(context, treeUri)!!
        val backupFile = backupsDirectory.createFile("application/zip", filename)!!

        val contentResolver = context.contentResolver
        val outputStream = contentResolver.openOutputStream(backupFile.uri)!!
        internalCopy(
            FileInputStream(fileToCopy),
            outputStream
        )

        return backupFile.uri
    }

    /**
     * Reads a single document URI and writes its bytes into the local output file, replacing what
     * was there.
     */
    @Throws(IOException::class)
    fun copyFile(
        context: Context,
        fileToCopy: Uri,
        output: File
    ) {
        val fileDocument = DocumentFile.fromSingleUri(context, fileToCopy)!!

        val inputStream: InputStream =
            context.contentResolver.openInputStream(fileDocument.uri)!!
        internalCopy(
            inputStream,
            FileOutputStream(output)
        )
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count actually read so a
     * short last chunk adds no stale bytes; a 2500-byte input writes 1024, 1024 and then 452. Both
     * streams are closed here, so callers must not reuse them.
     */
    @Throws(IOException::class)
    private fun internalCopy(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        var length: Int
        while (input.read(buffer).also { length = it } != -1) {
            output.write(buffer, 0, length)
        }
        input.close()
        output.flush()
        output.close()
    }

    /**
     * Keeps direct children whose lowercased name ends with any entry of extensions. The entries
     * are not lowercased, so one containing capitals never matches, and an empty list returns
     * nothing. A child with a null name throws.
     */
    fun getFiles(
        path: Uri,
        extensions: List<String>
    ): List<DocumentFile> {
        val directory = DocumentFile.fromTreeUri(MyFinancesApp.instance, path)

        return directory!!
            .listFiles()
            .filter { child ->
                extensions.any { extension ->
                    child.name!!.lowercase(Locale.getDefault()).endsWith(extension)
                }
            }
    }

    /**
     * Starts the activity for a result only when intent is non-null; a null intent is ignored.
     */
    private fun Fragment.startFragmentActivityForResult(
        intent: Intent?,
        requestCode: Int
    ) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V")
        if(intent == null) return

        this.startActivityForResult(intent, requestCode)
    }
}
