package action

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

import DhiWiseApplication

class DhiWiseAction : AnAction() {

    private val dhiWiseApplication: DhiWiseApplication = DhiWiseApplication()

    override fun actionPerformed(action: AnActionEvent) {
        dhiWiseApplication.actionPerformed(actionEvent = action)
    }

    override fun update(action: AnActionEvent) {
        // Visible and enabled only when invoked from the main menu; from any other place the
        // action is hidden.
        action.presentation.isEnabledAndVisible = action.place == ActionPlaces.MAIN_MENU
    }
}
