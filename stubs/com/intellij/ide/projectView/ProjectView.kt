// Stand-in for the IntelliJ Platform's project view: there is no view to refresh.
package com.intellij.ide.projectView

import com.intellij.openapi.project.Project

class ProjectView {
    fun refresh() {}

    companion object {
        fun getInstance(project: Project) = ProjectView()
    }
}
