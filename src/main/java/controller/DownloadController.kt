/*
 * Fetches a generated project archive from S3 and either unpacks it as a new project or compares
 * it with the open project so changes can be merged. downloadAndOpenProject and syncCode each
 * start a background task that initializes AWSHelper with the model's S3 details and reads
 * <outputPath>/<projectName>.zip. The first unpacks the archive and hands off to
 * ProjectController.openSyncProject. The second unpacks it into a temporary merge folder and
 * compares both trees. Files found only in the download are copied into the project, and differing
 * files go to the VCS merge dialog.
 */
package controller

import com.amazonaws.services.s3.model.AmazonS3Exception
import com.dhiwise.awshelper.AWSHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.AbstractVcsHelper
import com.intellij.openapi.vfs.VirtualFile
import delegates.MessageDelegate
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import model.UserInputModel
import org.apache.commons.io.FileUtils
import storage.DhiWiseSettings
import util.DhiWiseBundle
import util.FileUtil
import util.PNG
import util.PUBSPEC_LOCK
import util.ProjectUtils

class DownloadController(private val messageDelegate: MessageDelegate, private val projectController: ProjectController) {
    fun downloadAndOpenProject(model: UserInputModel, project: Project?) {
        // Cancellation is disabled. run executes off the UI thread and onSuccess runs after it,
        // which is why the success flag is a field of the task and not a local variable.
        object : Task.Backgroundable(project, DhiWiseBundle.message("downloading.files"), false) {
            var isSuccessfullyRun = false
            override fun run(indicator: ProgressIndicator) {
                try {
                    AWSHelper.initialize(model.s3Detail)
                    if (AWSHelper.isInitialized) {
                        AWSHelper.outputPath?.let {
                            // A null stream leaves the flag false, so onSuccess opens nothing.
                            AWSHelper.getObjectFromS3File("$it/${model.projectName}.zip")?.let { stream ->
                                isSuccessfullyRun = true
                                // Unpacks into getProjectDirectory(true); openSyncProject later
                                // finds the folder through getProjectDirectory() with no argument.
                                ProjectUtils.saveProject(model.getProjectDirectory(true).absolutePath, stream)
                            }
                        }
                    }
                } catch (e: AmazonS3Exception) {
                    // Only S3 errors are caught: the user sees the bundle's server error message,
                    // and onSuccess still runs but skips opening.
                    isSuccessfullyRun = false
                    val error = DhiWiseBundle.getMessage("server.error")
                    messageDelegate.showErrorMessage(error, project)
                } finally {
                    indicator.stop()
                }
            }

            override fun onSuccess() {
                if (isSuccessfullyRun) {
                    projectController.openSyncProject(model, project)
                }
            }
        }.let { ProgressManager.getInstance().run(it) }
    }

    fun syncCode(project: Project?, model: UserInputModel) {
        // A null project throws here, and a null settings state skips the whole sync without any
        // message.
        val settings = DhiWiseSettings.getInstance(project!!).state
        settings?.let {
            val currentProject = File(settings.projectPath)
            val temp = File(settings.directory + ProjectUtils.TEMP_FOLDER_NAME)
            // mkdir creates only the last folder, so the parent in settings.directory must already
            // exist.
            if (!temp.exists()) {
                temp.mkdir()
            }
            // addFileInProject splits paths on the project name plus MERGE_FOLDER_NAME, so new
            // files are copied only when updatedProjectName matches the open project's name.
            val syncProject = temp.toString() + File.separator + settings.updatedProjectName + ProjectUtils.MERGE_FOLDER_NAME
            object : Task.Backgroundable(project, DhiWiseBundle.message("syncing.files"), false) {
                override fun run(indicator: ProgressIndicator) {
                    // Set only once the archive is unpacked, so a missing output path or archive, or
                    // a failed download, leads to no comparison.
                    var isSuccessfullyRun = false
                    try {
                        AWSHelper.initialize(model.s3Detail)
                        if (AWSHelper.isInitialized) {
                            AWSHelper.outputPath?.let {
                                AWSHelper.getObjectFromS3File("$it/${model.projectName}.zip")?.let { stream ->
                                    ProjectUtils.saveProject(syncProject, stream)
                                    isSuccessfullyRun = true
                                }
                            }
                        }
                    } catch (e: AmazonS3Exception) {
                        isSuccessfullyRun = false
                        val error = DhiWiseBundle.getMessage("server.error")
                        messageDelegate.showErrorMessage(error, project)
                    } finally {
                        // The comparison runs in finally, only after a complete download.
                        if (isSuccessfullyRun) {
                            val updatedProject = File(syncProject)
                            // The callback runs at once on this background thread, with both lists
                            // already filled.
                            isCodeAlreadyUpdated(currentProject, updatedProject) { mergingFiles, newFile ->
                                if (mergingFiles.size == 0 && newFile.size == 0) {
                                    if (updatedProject.exists()) {
                                        FileUtils.deleteDirectory(updatedProject)
                                    }
                                    indicator.stop()
                                    messageDelegate.showSuccessMessage(DhiWiseBundle.message("sync.up.to.date"), project)
                                } else {
                                    // This indicator is stopped before the merge step starts its
                                    // own background task.
                                    indicator.stop()
                                    showMergePopup(mergingFiles, newFile, project, updatedProject)
                                }
                            }
                        } else {
                            // A partial download is not kept for the next sync to compare against.
                            FileUtils.deleteDirectory(File(syncProject))
                            indicator.stop()
                        }
                    }
                }
            }.let { ProgressManager.getInstance().run(it) }
        }
    }

    /**
     * New files are copied on the background thread first. invokeAndWait then shows the merge
     * dialog on the UI thread and blocks this task until the dialog closes.
     */
    private fun showMergePopup(mergeFileList: ArrayList<VirtualFile>, newFilesList: ArrayList<VirtualFile>, project: Project?, syncProject: File) {
        object : Task.Backgroundable(project, DhiWiseBundle.message("merging.files"), false) {
            override fun run(indicator: ProgressIndicator) {
                addFileInProject(newFilesList, project)
                ApplicationManager.getApplication().invokeAndWait {
                    val files = AbstractVcsHelper.getInstance(project).showMergeDialog(mergeFileList, DhiWiseMergeProvider(project))
                    // showMergeDialog returns the files the user resolved. Success is reported and
                    // the project refreshed only when every listed file was resolved. Both
                    // branches delete the downloaded copy, so each sync downloads again.
                    if (files.size == mergeFileList.size) {
                        FileUtils.deleteDirectory(syncProject)
                        project?.let {
                            messageDelegate.showSuccessMessage(DhiWiseBundle.message("merge.successful"), it)
                            with(FileUtil) { it.refreshProject() }
                        }
                    } else {
                        if (syncProject.exists()) {
                            FileUtils.deleteDirectory(syncProject)
                        }
                    }
                }
                indicator.stop()
            }
        }.let { ProgressManager.getInstance().run(it) }
    }

    /**
     * Copies each new entry to the same relative place in the project. The relative part is what
     * follows <projectName><MERGE_FOLDER_NAME> in the downloaded path. For example, with project
     * name app and suffix S, .../appS/lib/a.dart gives /lib/a.dart. Paths where the marker is
     * missing or appears more than once split into a count other than two and are skipped. A null
     * project throws once the list is non-empty.
     */
    private fun addFileInProject(newFilesList: ArrayList<VirtualFile>, project: Project?) {
        if (newFilesList.size > 0) {
            val projectName = project?.name
            newFilesList.forEach { virtualFile ->
                val presentableUrl = virtualFile.presentableUrl
                val split = presentableUrl.split(projectName!! + ProjectUtils.MERGE_FOLDER_NAME)
                if (split.size == 2) {
                    val dest = File(project!!.presentableUrl + split[1])
                    // A whole directory is listed only when it is absent from the project, so
                    // copyDirectory brings its full contents.
                    if (virtualFile.isDirectory) {
                        FileUtils.copyDirectory(File(virtualFile.presentableUrl), dest)
                    } else {
                        FileUtils.copyFile(File(virtualFile.presentableUrl), dest)
                    }
                }

            }
        }
    }

    /**
     * Fills fresh lists and hands them to the callback synchronously.
     */
    private fun isCodeAlreadyUpdated(projectCode: File, newCode: File, onResult: (mergingFiles: ArrayList<VirtualFile>, newFile: ArrayList<VirtualFile>) -> Unit) {
        val mergingFiles: ArrayList<VirtualFile> = ArrayList()
        val newFile: ArrayList<VirtualFile> = ArrayList()
        sortingNewAndMergingFiles(projectCode, newCode, mergingFiles, newFile)
        onResult(mergingFiles, newFile)
    }

    /**
     * Matches the downloaded tree against the project tree by name, one level at a time. A
     * downloaded entry with no same-named project entry goes to newFile as it is, so a missing
     * directory counts once. A matching directory recurses. A matching file is compared by pixels
     * for PNG and by bytes otherwise, and the project's copy goes to mergingFiles when they
     * differ. Project files absent from the download are never listed, and a null listFiles result
     * yields no entries.
     */
    private fun sortingNewAndMergingFiles(projectCode: File, newCode: File, mergingFiles: ArrayList<VirtualFile>, newFile: ArrayList<VirtualFile>) {
        val projectFiles = projectCode.listFiles()
        val syncProjectFiles = newCode.listFiles()
        syncProjectFiles?.forEach { file ->
            val foundFile = projectFiles?.firstOrNull { it.name == file.name }
            if (foundFile != null) {
                // Entries named PUBSPEC_LOCK are skipped, file or directory, so they never reach
                // either list.
                val isFileIgnore = isFoundIgnoreFile(file)
                if (!isFileIgnore) {
                    if (foundFile.isDirectory) {
                        sortingNewAndMergingFiles(foundFile, file, mergingFiles, newFile)
                    } else {
                        val isEquals = if (file.extension == PNG) {
                            imagesAreEqual(file, foundFile)
                        } else {
                            FileUtils.contentEquals(file, foundFile)
                        }
                        if (!isEquals) {
                            // A file the virtual file system can't resolve is left out of the
                            // merge list.
                            val virtualFile = with(FileUtil) { foundFile.getVirtualFile() }
                            virtualFile?.let { mergingFiles.add(it) }
                        }
                    }
                }
            } else {
                val virtualFile = with(FileUtil) { file.getVirtualFile() }
                virtualFile?.let { newFile.add(it) }

            }
        }
    }

    private fun isFoundIgnoreFile(syncProjectFile: File): Boolean {
        var isFileIgnore = false
        if (syncProjectFile.name == PUBSPEC_LOCK) {
            isFileIgnore = true
        }
        return isFileIgnore
    }

    /**
     * True only when both images have the same size and every pixel matches in red, green and
     * blue; alpha is read but not compared. For example, two 2x2 images whose only difference is 3
     * in one red value give diff 3, avg 3/12 = 0.25 and percentage about 0.098, so they count as
     * different.
     */
    private fun imagesAreEqual(syncProjectFile: File, projectFile: File): Boolean {
        val isSameImage: Boolean
        // ImageIO.read returns null for undecodable data; such files are compared byte for byte.
        val img1: BufferedImage = ImageIO.read(syncProjectFile) ?: return FileUtils.contentEquals(syncProjectFile, projectFile)
        val img2: BufferedImage = ImageIO.read(projectFile) ?: return FileUtils.contentEquals(syncProjectFile, projectFile)
        val w1 = img1.width
        val w2 = img2.width
        val h1 = img1.height
        val h2 = img2.height
        // Images of different sizes count as different without any pixel being read.
        if (w1 == w2 && h1 == h2) {
            // Sum of per-channel RGB differences over all pixels; identical images give zero
            var diff: Long = 0
            for (j in 0 until h1) {
                for (i in 0 until w1) {
                    val pixel1 = img1.getRGB(i, j)
                    val color1 = Color(pixel1, true)
                    val r1 = color1.red
                    val g1 = color1.green
                    val b1 = color1.blue
                    val pixel2 = img2.getRGB(i, j)
                    val color2 = Color(pixel2, true)
                    val r2 = color2.red
                    val g2 = color2.green
                    val b2 = color2.blue
                    diff += Math.abs(r1 - r2) + Math.abs(g1 - g2) + Math.abs(b1 - b2)
                }
            }
            val avg = diff.toDouble() / (w1 * h1 * 3)
            val percentage = avg / 255 * 100
            isSameImage = percentage == 0.0
        } else {
            isSameImage = false
        }
        return isSameImage
    }
}
