/*
 * Reads every line of a content Uri through the ContentResolver, decoding the bytes with the
 * charset returned by EncodingUtils.resolve().
 */
package com.altenex.myfinances.synchronization.importdata.processor

import android.content.Context
import android.net.Uri

import com.altenex.myfinances.common.utils.EncodingUtils

import java.io.BufferedReader
import java.io.InputStreamReader

import timber.log.Timber

class TextFileReaderImpl(private val context: Context) : TextFileReader {
    override fun readAllLines(uri: Uri): List<String> {
        val list = ArrayList<String>()

        // Any exception, including one from opening a missing stream, is logged via Timber and not
        // rethrown, so the caller gets whatever lines were collected, possibly none.
        try {
            val input = context.contentResolver.openInputStream(uri)
            val br = BufferedReader(
                InputStreamReader(
                    input,
                    EncodingUtils.resolve()
                )
            )

            var line: String?
            while (br.readLine().also { line = it } != null) {
                list.add(line!!)
            }
            br.close()
        } catch (e: Exception) {
            Timber.e(e)
        }

        return list
    }
}
