/*
 * Adds a menu action that passes each invocation to one DhiWiseApplication it creates, and shows
 * itself only when invoked from the main menu.
 */
package action

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

import DhiWiseApplication

class DhiWiseAction : AnAction() {

    private val dhiWiseApplication: DhiWiseApplication = DhiWiseApplication()

    override fun actionPerformed(event: AnActionEvent) {
        dhiWiseApplication.actionPerformed(actionEvent = event)
    }

    override fun update(event: AnActionEvent) {
        // Visibility and enabling are set together, so the action is hidden in toolbars, popups
        // and any other place.
        event.presentation.isEnabledAndVisible = event.place == ActionPlaces.MAIN_MENU
    }
}
