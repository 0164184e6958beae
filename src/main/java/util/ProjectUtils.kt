/*
 * Writes a downloaded project archive to disk, extracts it into the target folder, and keeps a
 * copy under a hidden temp folder beside it. It also saves the user's inputs into the project's
 * persisted settings. In saveProject the steps run in this order: write the zip, unzip it, copy
 * the result, then delete the zip.
 */
package util

import com.intellij.openapi.project.Project
import model.UserInputModel
import org.apache.commons.io.FileUtils
import storage.DhiWiseSettings
import java.io.File
import java.io.InputStream

object ProjectUtils {
    const val TEMP_FOLDER_NAME = "/.temp"
    const val MERGE_FOLDER_NAME = "Merge"

    fun saveProject(filePath: String, inputStream: InputStream) {
        // The archive is named after the target folder, so "/work/app" gets "/work/app.zip" next
        // to it.
        val destinationPath = "$filePath.zip"
        val file = File(destinationPath)
        with(FileUtil) { file.copyInputStreamToFile(inputStream) }
        try {
            ZipManager.unzip(file.absolutePath, filePath)
            saveBasicProject(File(filePath))
        } finally {
            // The zip is removed even when extraction fails; the failure goes on to the caller.
            if (file.exists()) {
                file.delete()
            }
        }
    }

    fun saveBasicProject(file: File) {
        val destinationPath = file.absolutePath
        // A folder that is already under the temp path is not copied again, so copies never nest;
        // "/work/app" is copied to "/work/.temp/app".
        if (!destinationPath.contains(TEMP_FOLDER_NAME)) {
            val destination = File(file.parent + "$TEMP_FOLDER_NAME/" + file.name)
            FileUtils.copyDirectory(file, destination)
        }
    }

    fun storeProjectDetails(model: UserInputModel, newProject: Project?) {
        newProject?.let { project ->
            DhiWiseSettings.getInstance(project).state?.apply {
                // All five inputs must be non-null, because any null one throws a
                // NullPointerException here.
                token = model.token!!
                projectName = model.projectName!!
                directory = model.directory!!
                projectPath = model.getProjectDirectory().absolutePath
                updatedProjectName = model.updatedProjectName!!
                // Passes the edited state back to the settings service so the new values are kept.
                DhiWiseSettings.getInstance(project).loadState(this)
            }
        }
    }
}
