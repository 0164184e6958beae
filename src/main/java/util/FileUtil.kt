/*
 * Extension helpers that link java.io files and the project's location to the IDE's virtual file
 * system. They also provide a refresh that redraws the project view and rescans the project
 * folder.
 */
package util

import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.io.InputStream

object FileUtil {

    fun File.copyInputStreamToFile(inputStream: InputStream) {
        outputStream().use { fileOut -> inputStream.copyTo(fileOut) }
    }

    /**
     * Refreshes before the lookup so that a file just written to disk can be found, and returns
     * null if it still is not there.
     */
    fun File.getVirtualFile(): VirtualFile? = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(this)

    fun Project.dirVirtualFile(): VirtualFile? =
        LocalFileSystem.getInstance().refreshAndFindFileByIoFile(File(presentableUrl))

    fun Project.getParentFile(): File = File(this.presentableUrl).parentFile

    fun String.toFile(): File = File(this)

    fun Project.refreshProject() {
        ProjectView.getInstance(this).refresh()
        // The refresh runs synchronously (false) and recursively (true), so files added under the
        // project folder are picked up.
        dirVirtualFile()?.refresh(false, true)
    }
}
