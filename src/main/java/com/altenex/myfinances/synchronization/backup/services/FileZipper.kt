/*
 * Contract for zipping one file and unzipping an archive, each with an optional password.
 */
package com.altenex.myfinances.synchronization.backup.services

import java.io.File

interface FileZipper {
    fun zipFile(input: File, password: String? = null): File
    fun unzip(input: File, output: File, password: String? = null): File
}
