/*
 * Abstraction for reading the text resource at a Uri as a list of lines.
 */
package com.altenex.myfinances.synchronization.importdata.processor

import android.net.Uri

interface TextFileReader {
    fun readAllLines(uri: Uri): List<String>
}
