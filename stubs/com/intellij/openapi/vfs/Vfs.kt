// Stand-in for the IntelliJ Platform's virtual file system: files straight on the disk.
package com.intellij.openapi.vfs

import java.io.File
import java.nio.file.Path

class VirtualFile(file: File) {
    private val file = file.absoluteFile
    val path: String get() = file.path
    val presentableUrl: String get() = file.path
    val extension: String? get() = file.extension.ifEmpty { null }
    val isDirectory: Boolean get() = file.isDirectory

    fun toNioPath(): Path = file.toPath()

    fun contentsToByteArray(): ByteArray = file.readBytes()

    /** Reads straight from the disk, so there is nothing to refresh. */
    fun refresh(asynchronous: Boolean, recursive: Boolean) {}
}

class LocalFileSystem {
    fun refreshAndFindFileByIoFile(file: File): VirtualFile? = if (file.exists()) VirtualFile(file) else null

    companion object {
        private val instance = LocalFileSystem()

        fun getInstance() = instance
    }
}

class VirtualFileManager {
    fun refreshWithoutFileWatcher(asynchronous: Boolean) {}

    companion object {
        private val instance = VirtualFileManager()

        fun getInstance() = instance
    }
}
