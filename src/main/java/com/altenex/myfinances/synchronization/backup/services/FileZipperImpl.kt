/*
 * Wraps zip4j to compress a single file into an encrypted archive beside it, and to extract an
 * archive into a directory. Extraction first checks every entry name and stops with ZipException
 * if any entry would land outside the output directory. No file is written unless the whole
 * archive passes that check.
 */
package com.altenex.myfinances.synchronization.backup.services

import com.altenex.myfinances.common.utils.DateUtils

import java.io.File
import java.util.Date

import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.model.ZipParameters

class FileZipperImpl : FileZipper {
    override fun zipFile(input: File, password: String?) : File {
        val parameters = ZipParameters()
        // Deflate, normal level, standard zip encryption
        parameters.compressionMethod = 8
        parameters.compressionLevel = 5
        parameters.isEncryptFiles = true
        parameters.encryptionMethod = 0
        if (password != null){
            parameters.setPassword(password)
        }

        // The archive is created next to the input under a timestamped temp name with no
        // extension, and the caller is left to delete it.
        val output = File(input.parentFile,"temp_${DateUtils.fileDateTimestamp(Date())}")

        val zipFile = ZipFile(output)
        zipFile.createZipFile(input, parameters)

        return output
    }

    override fun unzip(input: File, output: File, password: String?): File{
        val zipFile = ZipFile(input)

        // Check if the zip file is encrypted
        if (password != null && zipFile.isEncrypted) {
            zipFile.setPassword(password)
        }

        // Make sure every entry stays inside the output directory
        val outputDirectory = output.canonicalFile
        for (header in zipFile.fileHeaders.orEmpty()) {
            val fileHeader = header as FileHeader
            val target = File(outputDirectory, fileHeader.fileName).canonicalFile
            // Appending the separator stops a sibling such as /cache2/x from passing as inside
            // /cache. An entry such as ../db resolves outside the directory and throws.
            if (target != outputDirectory &&
                !target.path.startsWith(outputDirectory.path + File.separator)) {
                throw ZipException("Zip entry is outside of the target directory: ${fileHeader.fileName}")
            }
        }

        // Extract files
        zipFile.extractAll(output.path)

        return output
    }
}
