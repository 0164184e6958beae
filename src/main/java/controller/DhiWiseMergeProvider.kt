package controller

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.merge.MergeData
import com.intellij.openapi.vcs.merge.MergeProvider
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import storage.DhiWiseSettings
import util.PNG
import util.ProjectUtils

/**
 * Merges a project file with its downloaded version: CURRENT is the project's file, LAST the file
 * in the merge copy <directory>/.temp/<updatedProjectName>Merge, and ORIGINAL the file in the base
 * copy <directory>/.temp/<updatedProjectName> that the import or the last merge left.
 */
class DhiWiseMergeProvider(private val project: Project?) : MergeProvider {

    /** The file at the project file's path inside <directory>/.temp/<updatedProjectName><suffix>. */
    private fun copyOf(file: VirtualFile, suffix: String = ""): File {
        val settings = DhiWiseSettings.getInstance(project!!).state
        val relative = File(settings.projectPath).toPath().relativize(file.toNioPath())
        return File(settings.directory + ProjectUtils.TEMP_FOLDER_NAME, settings.updatedProjectName + suffix).resolve(relative.toString())
    }

    override fun loadRevisions(file: VirtualFile) = MergeData().apply {
        CURRENT = file.contentsToByteArray()
        LAST = copyOf(file, ProjectUtils.MERGE_FOLDER_NAME).readBytes()
        val base = copyOf(file)
        // A file the base copy lacks has no common ancestor; the project's file stands in for it.
        ORIGINAL = if (base.isFile) base.readBytes() else CURRENT
    }

    /** The downloaded version becomes the base, so the next sync merges against it. */
    override fun conflictResolvedForFile(file: VirtualFile) {
        copyOf(file, ProjectUtils.MERGE_FOLDER_NAME).copyTo(copyOf(file), overwrite = true)
    }

    override fun isBinary(file: VirtualFile) = file.extension == PNG
}
