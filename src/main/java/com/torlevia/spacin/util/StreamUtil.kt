package com.torlevia.spacin.util

import java.io.File
import java.io.InputStream

/**
 * Writes the whole stream into file (replacing it) and closes the stream.
 */
fun InputStream.copyStreamToFile(file: File) {
    use { input -> file.outputStream().use { input.copyTo(it) } }
}
