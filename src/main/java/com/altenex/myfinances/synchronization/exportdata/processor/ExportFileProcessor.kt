/*
 * Contract for writing finance operation lines into a named export file and returning its URI;
 * write failures surface as IOException.
 */
package com.altenex.myfinances.synchronization.exportdata.processor

import android.net.Uri
import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine
import java.io.IOException

interface ExportFileProcessor {

    @Throws(IOException::class)
    fun export(dataToExport: ArrayList<FinanceOperationLine>, filename: String): Uri
}
