/*
 * Exports finance operation lines as a semicolon-separated CSV document in the backup directory
 * from the newest persisted grant. export gets that directory from StorageFilesAccessUtils and
 * creates a text/csv document whose name has the .csv extension added when FileUtils decides it is
 * needed. It then writes a header row built from ValidLineDescriptor column names, followed by one
 * row per line from toExport. Text is encoded with the charset returned by EncodingUtils.resolve.
 */
package com.altenex.myfinances.synchronization.exportdata.processor

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine
import com.altenex.myfinances.businesslogic.synchronization.importdata.validation.ValidLineDescriptor
import com.altenex.myfinances.common.utils.EncodingUtils
import com.altenex.myfinances.common.utils.FileUtils
import com.altenex.myfinances.synchronization.common.StorageFilesAccessUtils
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter

class ExportFileProcessorImpl(private val context: Context) : ExportFileProcessor {

    @Throws(IOException::class)
    override fun export(dataToExport: ArrayList<FinanceOperationLine>, filename: String): Uri {
        // With no persisted grant the export fails with a RuntimeException, which is not an
        // IOException and so is not covered by the declared @Throws.
        val authorizedBackupDir = StorageFilesAccessUtils.getPermissionForBackupDirectory()
            ?: throw RuntimeException("Backup directory is not authorized to be used by the application. Please go to the settings directory and select backup location")

        val backupsDirectory = DocumentFile.fromTreeUri(context, authorizedBackupDir)!!
        val backupFile = backupsDirectory.createFile(
            "text/csv",
            FileUtils.addExtensionIfNeeded(filename, ".csv")
        )!!

        val contentResolver = context.contentResolver
        val outputStream = contentResolver.openOutputStream(backupFile.uri)!!
        val writer = BufferedWriter(
            OutputStreamWriter(
                outputStream,
                EncodingUtils.resolve()
            )
        )
        // The header comes first so each data row lines up under the nine column names; an empty
        // dataToExport still yields a file holding only the header.
        writer.write(createHeaders())
        writer.newLine()

        // Write data rows
        for (item in dataToExport) {
            // Each item formats itself with the same separator, so rows and header share one
            // delimiter.
            val line = item.toExport(separator)
            writer.write(line)
            writer.newLine()
        }

        // Closing the buffered writer flushes pending text and closes the underlying output
        // stream; without it the document could be left incomplete.
        writer.close()

        return backupFile.uri
    }

    private fun createHeaders(): String {
        return ValidLineDescriptor.getColumnName(0) +
                separator + ValidLineDescriptor.getColumnName(1) +
                separator + ValidLineDescriptor.getColumnName(2) +
                separator + ValidLineDescriptor.getColumnName(3) +
                separator + ValidLineDescriptor.getColumnName(4) +
                separator + ValidLineDescriptor.getColumnName(5) +
                separator + ValidLineDescriptor.getColumnName(6) +
                separator + ValidLineDescriptor.getColumnName(7) +
                separator + ValidLineDescriptor.getColumnName(8)
    }

    companion object {
        /**
         * Shared by the header and every data row.
         */
        private const val separator = ";"
    }
}
