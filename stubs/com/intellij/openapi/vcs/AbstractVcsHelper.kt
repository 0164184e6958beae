// Stand-in for the IntelliJ Platform's merge dialog: one Swing question a file.
package com.intellij.openapi.vcs

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.merge.MergeProvider
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import javax.swing.JOptionPane

class AbstractVcsHelper {
    /**
     * Accept Theirs writes the LAST revision into the file, Accept Yours keeps it; either marks it
     * resolved. Cancel stops and returns the files resolved so far.
     */
    fun showMergeDialog(files: List<VirtualFile>, provider: MergeProvider): List<VirtualFile> {
        val resolved = ArrayList<VirtualFile>()
        val options = arrayOf("Accept Theirs", "Accept Yours", "Cancel")
        for (file in files) {
            val choice = JOptionPane.showOptionDialog(
                null, "Merge ${file.path}", "Merge Revisions", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]
            )
            if (choice == 0) {
                Files.write(file.toNioPath(), provider.loadRevisions(file).LAST)
            } else if (choice != 1) {
                break
            }
            provider.conflictResolvedForFile(file)
            resolved.add(file)
        }
        return resolved
    }

    companion object {
        private val instance = AbstractVcsHelper()

        fun getInstance(project: Project?) = instance
    }
}
