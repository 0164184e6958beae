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

    /** The file at the same path as the project's file, inside the copy with this name under .temp. */
    private fun copyOf(file: VirtualFile, copyName: String): File {
        val settings = DhiWiseSettings.getInstance(project!!).state
        val relative = File(settings.projectPath).toPath().relativize(file.toNioPath())
        return File(settings.directory + ProjectUtils.TEMP_FOLDER_NAME, copyName).resolve(relative.toString())
    }

    private fun mergeCopyOf(file: VirtualFile) =
        copyOf(file, DhiWiseSettings.getInstance(project!!).state.updatedProjectName + ProjectUtils.MERGE_FOLDER_NAME)

    private fun baseCopyOf(file: VirtualFile) = copyOf(file, DhiWiseSettings.getInstance(project!!).state.updatedProjectName)

    override fun loadRevisions(file: VirtualFile) = MergeData().apply {
        CURRENT = file.contentsToByteArray()
        LAST = mergeCopyOf(file).readBytes()
        val base = baseCopyOf(file)
        // A file the base copy lacks has no common ancestor; the project's file stands in for it.
        ORIGINAL = if (base.isFile) base.readBytes() else CURRENT
    }

    /** The downloaded version becomes the base, so the next sync merges against it. */
    override fun conflictResolvedForFile(file: VirtualFile) {
        mergeCopyOf(file).copyTo(baseCopyOf(file), overwrite = true)
    }

    override fun isBinary(file: VirtualFile) = file.extension == PNG
}
