/*
 * Opens an unpacked project folder as an IDE project and stores the model's details for it once it
 * opens.
 */
package controller

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path
import model.UserInputModel
import util.FileUtil
import util.ProjectUtils

class ProjectController {

    fun openSyncProject(model: UserInputModel, project: Project?) {
        val projectOutput = model.getProjectDirectory()
        if (projectOutput.exists()) {
            val file = with(FileUtil) { projectOutput.getVirtualFile() }
            // The !! throws when an existing path can't be resolved in the virtual file system.
            val path = file!!.toNioPath()
            if (Files.isDirectory(path)) {
                val createdProject = openProject(path, project)
                // Details are stored only when opening actually returns a project.
                createdProject?.let {
                    ProjectUtils.storeProjectDetails(model, createdProject)
                }
            }
        }
    }

    private fun openProject(file: Path, currentProject: Project?): Project? {
        return ProjectUtil.openOrImport(file, currentProject, false)
    }
}
