/*
 * Extracts a zip archive into a target folder, creating folders as needed, and refuses any entry
 * whose resolved path lands outside that folder. Entries are read one after another from a single
 * stream. Each file entry is streamed to disk in 1 KB chunks. Any exception is printed and then
 * rethrown to the caller.
 */
package util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ZipManager {

    @Throws(IOException::class)
    fun unzip(zipFile: String?, location: String) {
        try {
            val f = File(location)
            if (!f.isDirectory) {
                f.mkdirs()
            }
            // The canonical form resolves ".." segments. The prefix ends with a separator so that
            // a sibling folder such as "/out2" does not count as inside "/out".
            val basePath = File(location + File.separator).canonicalPath
            val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            ZipInputStream(FileInputStream(zipFile)).use { zin ->
                while (true) {
                    val ze: ZipEntry? = zin.nextEntry
                    if (ze != null) {
                        val path = location + File.separator + ze.name
                        val entryPath = File(path).canonicalPath
                        // An entry named "../x" resolves to the target's parent and fails here
                        // before anything is written for it.
                        if (entryPath != basePath && !entryPath.startsWith(basePrefix)) {
                            throw IOException("Zip entry is outside of the target directory: " + ze.name)
                        }
                        if (ze.isDirectory) {
                            val unzipFile = File(path)
                            if (!unzipFile.isDirectory) {
                                unzipFile.mkdirs()
                            }
                        } else {
                            // Archives need not list an entry's folders before it.
                            File(path).parentFile.mkdirs()
                            // Passing false truncates any existing file, so no bytes from an
                            // earlier extraction remain.
                            FileOutputStream(path, false).use { fout ->
                                val b = ByteArray(1024)
                                while (true) {
                                    val read: Int = zin.read(b, 0, 1024)
                                    // A negative count marks the end of the current entry, not the
                                    // end of the archive.
                                    if (read < 0) {
                                        break
                                    }
                                    fout.write(b, 0, read)
                                }
                                zin.closeEntry()
                            }
                        }
                    } else {
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
