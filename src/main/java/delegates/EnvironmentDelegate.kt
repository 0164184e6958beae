/*
 * Wraps an action event's project in a ProjectModel, and refreshes that project's view and the
 * virtual file system.
 */
package delegates

import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import model.ProjectModel

class EnvironmentDelegate {

    /**
     * The cast throws when the event carries no project, so callers need a project context.
     */
    fun obtainProjectModel(event: AnActionEvent): ProjectModel =
        ProjectModel(
            project = event.project as Project,
        )

    fun refreshProject(projectModel: ProjectModel) {
        ProjectView.getInstance(projectModel.project).refresh()
        VirtualFileManager.getInstance().refreshWithoutFileWatcher(true)
    }
}
