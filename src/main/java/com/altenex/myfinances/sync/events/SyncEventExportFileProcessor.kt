/*
 * Declares the contract for writing a list of sync events to a named file and returning that
 * file's Uri.
 */
package com.altenex.myfinances.sync.events

import android.net.Uri

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent

interface SyncEventExportFileProcessor {
    fun export(dataToExport: ArrayList<SyncEvent<BaseSyncData>>, fileName: String): Uri
}
