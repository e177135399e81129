/*
 * Reads a document Uri through the injected TextFileReader and wraps each text line, in file
 * order, into an ImportLine that carries its line number and raw content.
 */
package com.altenex.myfinances.synchronization.importdata.processor

import android.net.Uri

import androidx.documentfile.provider.DocumentFile

import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportLine
import com.altenex.myfinances.system.MyFinancesApp

class ImportFileProcessorImpl constructor(private val textFileReader: TextFileReader) :
    ImportFileProcessor {

    override fun readAllLines(fileName: Uri): ArrayList<ImportLine> {
        val list = ArrayList<ImportLine>()
        // The DocumentFile is resolved against the application instance from MyFinancesApp, so
        // that Application must already be constructed; its uri is what gets handed to the reader.
        val file = DocumentFile.fromSingleUri(MyFinancesApp.instance, fileName)!!

        val uri = file.uri
        // Line numbers are 1-based
        for ((index, line) in textFileReader.readAllLines(uri).withIndex()) {
            list.add(
                ImportLine().apply {
                    lineNumber = index + 1
                    content = line
                }
            )
        }

        // When the reader is TextFileReaderImpl, a read failure is logged there and ends up here
        // as a shorter or empty list.
        return list
    }
}
