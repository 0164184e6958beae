/*
 * Builds and shows the project import dialog. It creates the input form and points the cancel,
 * clone and browse buttons at one shared listener. That listener receives the form, the event
 * listener, the message delegate and the project. The directory field is pre-filled before the
 * dialog is shown.
 */
package view

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogBuilder
import delegates.MessageDelegate
import listners.GenerateActionListener
import listners.GuiFormEventListener
import ui.UserInputsView
import util.DhiWiseBundle
import util.FileUtil

class UserInputViewFactory(private val messageDelegate: MessageDelegate) {

    fun bindView(
        builder: DialogBuilder,
        project: Project,
        eventListener: GuiFormEventListener
    ) {
        val userInputsView = UserInputsView()
        val actionListener =
            GenerateActionListener(
                userInputsView,
                eventListener,
                messageDelegate,
                project
            )
        // The directory defaults to the folder that contains the project's location.
        val parentFile = with(FileUtil) { project.getParentFile() }
        userInputsView.directory.text = parentFile.absolutePath
        userInputsView.cancelButton.addActionListener(actionListener)
        userInputsView.cloneButton.addActionListener(actionListener)
        userInputsView.browseButton.addActionListener(actionListener)
        builder.setCenterPanel(userInputsView.rootView)
        builder.setTitle(DhiWiseBundle.message("import.project.title"))
        // Removes the builder's default buttons, so the form's own buttons are the only actions
        // shown.
        builder.removeAllActions()
        builder.show()
    }
}
