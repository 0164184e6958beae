/*
 * Asks the user to confirm a code sync and, on Yes, sends the token and directory saved in the
 * project's DhiWiseSettings state to the injected TokenController for validation. The
 * isSyncVisible flag keeps a second invocation from opening another confirmation while one is
 * showing. update enables the action only when a non-empty token is stored.
 */
package action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

import javax.swing.JOptionPane

import model.UserInputModel

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import storage.DhiWiseSettings

import token.TokenController

import util.DhiWiseBundle

class DhiWiseCodeSyncAction : AnAction(), KoinComponent {

    private val tokenController: TokenController by inject()

    /**
     * Set just before the modal dialog opens and cleared on every answer.
     */
    private var isSyncVisible = false

    override fun actionPerformed(event: AnActionEvent) {
        showConfirmationPopUp(event = event)
    }

    private fun showConfirmationPopUp(event: AnActionEvent) {
        if (!isSyncVisible) {
            isSyncVisible = true
            val result = JOptionPane.showConfirmDialog(
                null,
                DhiWiseBundle.message("sync.confirmation.msg"),
                "DhiWise",
                JOptionPane.YES_NO_OPTION
            )
            // "No" or closing the dialog only resets the flag.
            if (result == JOptionPane.YES_OPTION) {
                isSyncVisible = false
                checkTokenIsValid(project = event.project)
            } else {
                isSyncVisible = false
            }
        }
    }

    private fun checkTokenIsValid(project: Project?) {
        // A null state skips validation silently, while a null project throws here.
        DhiWiseSettings.getInstance(project = project!!).state?.run {
            // The third argument is true here, unlike the call in DhiWiseActionController, which
            // leaves it out.
            tokenController.validateToken(
                UserInputModel().apply {
                    token = this@run.token
                    directory = this@run.directory
                },
                project,
                true,
            )
        }
    }

    override fun update(event: AnActionEvent) {
        val state = DhiWiseSettings.getInstance(project = event.project!!).state
        val token = state?.token
        // Only enabling changes, so the item stays visible but greyed out while no token is saved.
        event.presentation.isEnabled = !token.isNullOrEmpty()
    }
}
