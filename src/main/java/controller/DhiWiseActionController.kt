/*
 * Opens the input dialog for the main action and passes the entered model on to token validation.
 * proceed lets EnvironmentDelegate read the project model from the event, then binds the view
 * factory's form to a new DialogBuilder with a listener. When the form reports a model, the
 * listener closes the dialog and, for clone requests only, has TokenController validate the token.
 * onActionHandled wraps this flow.
 */
package controller

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.DialogBuilder

import delegates.EnvironmentDelegate
import delegates.MessageDelegate
import error.DhiWiseException

import listners.GuiFormEventListener

import model.UserInputModel

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import token.TokenController

import view.UserInputViewFactory

class DhiWiseActionController(
    private val environmentDelegate: EnvironmentDelegate,
    private val userInputsViewFactory: UserInputViewFactory,
) : KoinComponent {
    private val controller: TokenController by inject()
    private val messageDelegate: MessageDelegate by inject()

    fun onActionHandled(actionEvent: AnActionEvent) {
        // Any exception from building or showing the dialog ends in an error dialog.
        try {
            proceed(actionEvent)
        } catch (throwable: Exception) {
            // Uses toString when the exception has no message, so the error dialog always gets
            // some text.
            messageDelegate.onPluginExceptionHandled(DhiWiseException(message = throwable.message ?: throwable.toString()))
        }
    }

    private fun proceed(event: AnActionEvent) {
        environmentDelegate.obtainProjectModel(event)
        with(DialogBuilder()) {
            // Captured before binding so the listener can close this dialog later.
            val window = window
            userInputsViewFactory.bindView(
                this,
                project = event.project!!,
                object : GuiFormEventListener {
                    override fun onViewPortObtained(model: UserInputModel) {
                        window.dispose()
                        // For other models the dialog closes and nothing else happens.
                        if (model.isClone) {
                            controller.validateToken(
                                model,
                                project = event.project
                            )
                        }
                    }
                }
            )
        }
    }
}
