/*
 * Packs a single file or a whole directory tree into a ZIP archive at target. zipFile builds the
 * file, buffer and zip stream chain, then either writes one entry named by the file's last path
 * segment or hands a directory to zipSubFolder, which recurses and names each entry by its path
 * minus the parent prefix. Each entry keeps its file's modification time.
 */
package com.ixtevia.app.ext

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipOutputStream

/**
 * Serves both as the stream buffer size and as the chunk size for each read.
 */
private const val BUFFER = 2048

@Throws(
    NullPointerException::class,
    IllegalArgumentException::class,
    SecurityException::class,
    ZipException::class,
    IOException::class
)
fun zipFile(file: File, target: File) {
    var out: ZipOutputStream? = null
    try {
        var data: ByteArray?
        val fileOut: OutputStream = FileOutputStream(target)
        val buff: OutputStream = BufferedOutputStream(fileOut, BUFFER)
        out = ZipOutputStream(buff)

        val zipOut: ZipOutputStream = out

        if(file.isDirectory) {
            // Entry names keep the directory's own name: for /data/logs the parent /data is 5
            // chars, so /data/logs/x.txt becomes /logs/x.txt.
            val basePathLength = file.parent!!.length
            zipSubFolder(zipOut, file, basePathLength)
            // Returning here still runs the finally block, which finishes the archive.
            return
        }

        data = ByteArray(BUFFER)
        val fi: InputStream = FileInputStream(file)
        var origin: InputStream? = BufferedInputStream(fi, BUFFER)
        val path = file.getPath()
        val suffix = getLastPathComponent(path)

        val entry = ZipEntry(suffix)

        entry.time = file.lastModified()
        out.putNextEntry(entry)
        // Copies until read returns -1, and each chunk may be shorter than BUFFER.
        var count = origin!!.read(data, 0, BUFFER)

        while (count != -1) {
            out.write(data, 0, count)
            count = origin.read(data, 0, BUFFER)
        }
    } finally {
        if (null != out) {
            // Closing the zip stream writes the archive's central directory and closes the streams
            // beneath it.
            out.close()
        }
    }
}

@Throws(IOException::class)
private fun zipSubFolder(zipOutput: ZipOutputStream, folder: File, basePathLength: Int) {

    val fileList = folder.listFiles()
    var origin: BufferedInputStream? = null

    // listFiles gives null when the folder cannot be listed, and then nothing is added.
    fileList?.let {
        try {
            for (file in fileList) {
                if (file.isDirectory) {
                    zipSubFolder(zipOutput, file, basePathLength)
                } else {
                    val data = ByteArray(BUFFER)
                    val unmodifiedFilePath = file.path
                    val relativePath = unmodifiedFilePath
                            .substring(basePathLength)
                    val fi = FileInputStream(unmodifiedFilePath)
                    origin = BufferedInputStream(fi, BUFFER)
                    val entry = ZipEntry(relativePath)

                    entry.time = file.lastModified()
                    zipOutput.putNextEntry(entry)
                    var count = origin.read(data, 0, BUFFER)

                    while (count != -1) {
                        zipOutput.write(data, 0, count)
                        count = origin.read(data, 0, BUFFER)
                    }
                    origin.close()
                }
            }

        } finally {
            origin?.close()
        }
    }
}


private fun getLastPathComponent(filePath: String): String {
    // Splits on forward slash only, so /a/b/c.txt yields c.txt.
    val segments = filePath.split("/").toTypedArray()
    if(segments.isEmpty()) {
        return ""
    }
    val lastPathComponent = segments[segments.size - 1]
    return lastPathComponent
}
