// Stand-in for the IntelliJ Platform's folder chooser: a Swing JFileChooser for folders.
package com.intellij.openapi.fileChooser

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.JFileChooser

class FileChooserDescriptor {
    var title = ""
}

object FileChooserDescriptorFactory {
    fun createSingleFolderDescriptor() = FileChooserDescriptor()
}

object FileChooser {
    interface FileChooserConsumer {
        fun consume(files: MutableList<VirtualFile>?)

        fun cancelled()
    }

    /** Opens at toSelect; the chosen folder goes to consume, a cancel to cancelled. */
    fun chooseFiles(descriptor: FileChooserDescriptor, project: Project?, toSelect: VirtualFile?, consumer: FileChooserConsumer) {
        val chooser = JFileChooser(toSelect?.path)
        chooser.fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
        chooser.dialogTitle = descriptor.title
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            consumer.consume(mutableListOf(VirtualFile(chooser.selectedFile)))
        } else {
            consumer.cancelled()
        }
    }
}
