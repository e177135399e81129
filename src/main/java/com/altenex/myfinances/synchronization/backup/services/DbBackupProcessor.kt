/*
 * Contract for database backup, either automatic or named and returning a Uri, and for restore
 * from a Uri.
 */
package com.altenex.myfinances.synchronization.backup.services

import android.net.Uri

interface DbBackupProcessor {
    fun automaticDatabaseBackup()
    fun backupDatabase(filename: String): Uri?
    fun restoreDatabase(uri: Uri)
}
