/*
 * Wraps an IntelliJ Project in a single read-only property.
 */
package model

import com.intellij.openapi.project.Project

class ProjectModel(val project: Project)
