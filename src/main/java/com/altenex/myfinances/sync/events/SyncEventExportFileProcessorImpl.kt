/*
 * Writes a list of sync events to a new CSV file in the user-selected backup directory and returns
 * that file's content URI. export gets the granted tree URI, creates the file through
 * DocumentFile, and writes a header row. It then writes one row per event, built by
 * getDataAsStringToExport. createHeaders and the row builder must keep the same six columns in the
 * same order, joined by separator.
 */
package com.altenex.myfinances.sync.events

import android.content.Context
import android.net.Uri

import androidx.documentfile.provider.DocumentFile

import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncEventMessage
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent
import com.altenex.myfinances.common.utils.DateUtils
import com.altenex.myfinances.common.utils.EncodingUtils
import com.altenex.myfinances.common.utils.FileUtils
import com.altenex.myfinances.synchronization.common.StorageFilesAccessUtils

import java.io.BufferedWriter
import java.io.OutputStreamWriter

class SyncEventExportFileProcessorImpl(private val context: Context)
    : SyncEventExportFileProcessor {

    companion object {
        /**
         * Used between fields in both the header and data rows. Only the JSON column is quoted, so
         * the other five values are written as they are.
         */
        private const val separator = ","
    }

    override fun export(dataToExport: ArrayList<SyncEvent<BaseSyncData>>, fileName: String): Uri {
        // Export fails with an exception when no backup location has been granted, before any file
        // is created.
        val backupDirectory = StorageFilesAccessUtils.getPermissionForBackupDirectory()
                ?: throw RuntimeException("Backup directory is not authorized to be used by the application. Please go to the settings directory and select backup location")

        val backupDirectoryUri = DocumentFile.fromTreeUri(context, backupDirectory)
        // Creates a new document of type text/csv. The name goes through
        // FileUtils.addExtensionIfNeeded with ".csv".
        val file = backupDirectoryUri!!.createFile(
                "text/csv",
                FileUtils.addExtensionIfNeeded(fileName, ".csv"))

        val bufferedWriter = BufferedWriter(
                OutputStreamWriter(
                        context.contentResolver.openOutputStream(file!!.uri)!!, EncodingUtils.resolve()))

        bufferedWriter.write(createHeaders())
        bufferedWriter.newLine()

        for (dataRow in dataToExport) {
            val dataString = getDataAsStringToExport(dataRow)
            bufferedWriter.write(dataString)
            bufferedWriter.newLine()
        }

        // Closing the writer flushes its buffer. Rows still in the buffer are not in the file
        // until this runs.
        bufferedWriter.close()

        return file.uri
    }

    private fun getDataAsStringToExport(data: SyncEvent<BaseSyncData>) : String?{
        // Returns null when SyncEventMessage.create cannot build a message from the event.
        val syncEventMessage = SyncEventMessage.create(data) ?: return null

        val dataBuilder = StringBuilder()

        // For example, Data {"a":1} is written as "{""a"":1}", doubling each inner quote.
        dataBuilder
            .append(syncEventMessage.EntityIdentifier)
            .append(separator)
            .append(syncEventMessage.EntityType)
            .append(separator)
            .append(syncEventMessage.Type)
            .append(separator)
            .append(syncEventMessage.EntityId)
            .append(separator)
            .append(DateUtils.getDateTimeString(syncEventMessage.CreateDate))
            .append(separator)
            // The JSON holds commas and quotes, so it is written as one quoted CSV field.
            .append("\"").append(syncEventMessage.Data.replace("\"", "\"\"")).append("\"")

        return dataBuilder.toString()
    }

    private fun createHeaders() : String {
        val headersBuilder = StringBuilder()

        headersBuilder.append("Identifier").append(separator)
            .append("Entity type").append(separator)
            .append("Sync event type").append(separator)
            .append("Entity id").append(separator)
            .append("Create date").append(separator)
            .append("Json")

        return headersBuilder.toString()
    }
}
