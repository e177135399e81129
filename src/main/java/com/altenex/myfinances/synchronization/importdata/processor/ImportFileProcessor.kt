/*
 * Contract for turning an imported file, given by its Uri, into a list of numbered import lines.
 */
package com.altenex.myfinances.synchronization.importdata.processor

import android.net.Uri

import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportLine

interface ImportFileProcessor {

    fun readAllLines(fileName: Uri): ArrayList<ImportLine>

}
