/*
 * Backs up the app's SQLite database as a password-protected zip copied into a storage directory
 * the user has chosen, and restores the database from such a zip. Backup zips the database into
 * its own folder, copies the zip out through StorageFilesAccessUtils, then deletes the temp zip.
 * Restore copies the chosen Uri into the cache and unzips it there. It then checks that the header
 * version is not newer than the live database, overwrites the live file and runs upgrade scripts.
 * Backup and restore use the same fixed password.
 */
package com.altenex.myfinances.synchronization.backup.services

import android.net.Uri

import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.common.utils.DateUtils
import com.altenex.myfinances.common.utils.FileUtils
import com.altenex.myfinances.database.DatabaseAdapter
import com.altenex.myfinances.database.DatabaseCreator
import com.altenex.myfinances.synchronization.common.StorageFilesAccessUtils
import com.altenex.myfinances.system.MyFinancesApp

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.UUID

class SFADbBackupProcessorImpl constructor(
    private val fileZipper: FileZipper
) : DbBackupProcessor {

    /**
     * Thrown by validateDatabasesVersions when the backup's version is higher than the live
     * database's, so restore stops before any file is replaced.
     */
    inner class RestoreNewerBackupException(message : String) : Exception(message)

    companion object {
        private const val ZipProcessorPassword = "<ZIP_PASSWORD_PLACEHOLDER>"
        private const val AutomaticBackupFilePrefix = "AutomaticBackup_"
    }

    override fun automaticDatabaseBackup() {
        backupDatabase(getAutomaticBackupFilePath())
    }

    override fun backupDatabase(filename: String): Uri?{
        val currentDB = File(DatabaseAdapter.getInstance().sqliteDatabase.path)
        // Null means no backup location has been granted, and the user has to pick one in settings
        // first.
        val destinationDirectory = StorageFilesAccessUtils.getPermissionForBackupDirectory()
            ?: throw RuntimeException("Backup directory is not authorized to be used by the application. Please go to the settings directory and select backup location")

        val backupDBFilename = FileUtils.addExtensionIfNeeded(filename, ".fds")

        return backupDatabase(currentDB, destinationDirectory, backupDBFilename)
    }

    override fun restoreDatabase(uri: Uri){
        val currentDb = File(DatabaseAdapter.getInstance().sqliteDatabase.path)

        val tempZipFile = File(MyFinancesApp.instance.cacheDir, "temp_${UUID.randomUUID()}")

        StorageFilesAccessUtils.copyFile(
            MyFinancesApp.instance,
            uri,
            tempZipFile)

        // Extraction goes into the cache directory itself, so the archive is expected to hold an
        // entry named FINANCE_DB, which is checked below.
        fileZipper.unzip(tempZipFile, MyFinancesApp.instance.cacheDir, ZipProcessorPassword)

        tempZipFile.delete()

        val tempUnzippedDBPath = File(MyFinancesApp.instance.cacheDir, "FINANCE_DB")

        try{
            if (!tempUnzippedDBPath.exists()) {
                throw Exception("Backup file doesn't exist anymore")
            }

            validateDatabasesVersions(tempUnzippedDBPath)

            replaceDatabases(
                tempUnzippedDBPath, currentDb
            )
        }
        finally{
            // Runs on success and on failed validation, so the extracted copy is removed whether
            // or not the restore succeeds.
            if (tempUnzippedDBPath.exists()){
                tempUnzippedDBPath.delete()
            }
        }
    }

    private fun getAutomaticBackupFilePath() : String{
        // Spaces are stripped from the date-time text, and backupDatabase then appends .fds unless
        // it is already there, giving AutomaticBackup_<stamp>.fds.
        return "$AutomaticBackupFilePrefix${DateUtils.getDateTimeString(DateUtils.currentDate()).replace(" ", "")}"
    }

    private fun backupDatabase(currentDB: File, destinationBackupDirectory: Uri, filename: String): Uri?{
        val zippedDB = fileZipper.zipFile(currentDB, ZipProcessorPassword)

        return moveDatabaseBackupToPublicDirectory(zippedDB, destinationBackupDirectory, filename)
    }

    private fun moveDatabaseBackupToPublicDirectory(zippedDB: File, destinationBackupDirectory: Uri, filename: String): Uri?{
        val backupLocationUri = StorageFilesAccessUtils.copyFile(
            MyFinancesApp.instance,
            zippedDB,
            destinationBackupDirectory,
            filename
        )

        zippedDB.delete()

        return backupLocationUri
    }

    private fun replaceDatabases(tempDb: File, currentDB: File){
        //Copy backuped file to the current DB
        DatabaseAdapter.getInstance().close()
        FileUtils.copyFile(tempDb, currentDB)
        DatabaseAdapter.getInstance().close()

        // The restored file may be an older version, because only newer versions are rejected, so
        // the upgrade scripts are run against the adapter's database afterwards.
        DatabaseCreator.onUpgradeScriptsExecute(DatabaseAdapter.getInstance().sqliteDatabase, false)
    }

    private fun getDbVersionFromFile(file : File): Int {
        // ByteBuffer reads big-endian by default. In the SQLite file format, the four bytes at
        // offset 60 hold the user version that SQLiteDatabase.version reports.
        RandomAccessFile(file, "r").use { f ->
            f.seek(60L)
            val buffer = ByteArray(4)
            f.read(buffer, 0, 4)
            val byteBuffer = ByteBuffer.wrap(buffer)

            val version = byteBuffer.int

            return version
        }
    }

    private fun validateDatabasesVersions(tempDb: File){
        val backupDbVersion = getDbVersionFromFile(tempDb)

        val database = DatabaseAdapter.getInstance().sqliteDatabase
        val currentDbVersion = database.version

        // Equal or lower versions pass. A backup at version 3 against a live database at 4 is
        // restored and upgraded, while a backup at 5 against 4 throws.
        if (backupDbVersion > currentDbVersion) {
            throw RestoreNewerBackupException("Backup DB version: $backupDbVersion. Actual DB version: $currentDbVersion")
        }
    }
}
