// Stand-in for the IntelliJ Platform's ProjectUtil: opening a folder gives its project.
package com.intellij.ide.impl

import com.intellij.openapi.project.Project
import java.nio.file.Path

object ProjectUtil {
    fun openOrImport(path: Path, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project? =
        Project.open(path.toFile()).also { println("Opened project ${it.presentableUrl}") }
}
