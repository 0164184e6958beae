// Stand-in for the IntelliJ Platform's action system: the actions, their event and presentation.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

object ActionPlaces {
    const val MAIN_MENU = "MainMenu"
}

class Presentation {
    var isEnabled = true
    var isVisible = true
    var isEnabledAndVisible: Boolean
        get() = isEnabled && isVisible
        set(value) {
            isEnabled = value
            isVisible = value
        }
}

class AnActionEvent(val project: Project?, val place: String) {
    val presentation = Presentation()
}

abstract class AnAction {
    abstract fun actionPerformed(e: AnActionEvent)

    open fun update(e: AnActionEvent) {}
}
