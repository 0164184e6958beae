/*
 * Routes clicks on the user-input form, choosing a path by the source of each ActionEvent. The
 * clone path checks the token and directory fields, then passes a clone-flagged UserInputModel to
 * the GuiFormEventListener. A failed check throws DhiWiseException, which goes to the
 * MessageDelegate instead. The browse path opens a folder chooser and writes the chosen folder
 * into the directory field. Any other source reports a model whose isClone is false.
 */
package listners

import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import delegates.MessageDelegate
import error.DhiWiseException
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.io.File
import model.UserInputModel
import ui.UserInputsView
import util.DhiWiseBundle
import util.FileUtil

/**
 * Index of the chosen folder; the single-folder descriptor lets only one be picked.
 */
private const val DEFAULT = 0

class GenerateActionListener(
    private val userInputsView: UserInputsView,
    private val eventListener: GuiFormEventListener,
    private val messageDelegate: MessageDelegate,
    private val project: Project
) : ActionListener {
    override fun actionPerformed(actionEvent: ActionEvent) {
        // Sources are compared by equality with the view's buttons, so any other source falls to
        // the else branch.
        when (actionEvent.source) {
            userInputsView.cloneButton -> {
                try {
                    // Throws before the listener runs, so an empty token or directory never
                    // reaches onViewPortObtained.
                    checkFormValidation(
                        userInputsView = userInputsView
                    )
                    eventListener.onViewPortObtained(UserInputModel().apply {
                        isClone = true
                        token = userInputsView.token.text.toString()
                        directory = userInputsView.directory.text.toString()
                    })
                } catch (exception: DhiWiseException) {
                    // The message shown comes from the bundle key picked in checkFormValidation.
                    messageDelegate.onPluginExceptionHandled(exception = exception)
                }
            }

            userInputsView.browseButton -> {
                val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor().apply {
                    title = DhiWiseBundle.message("select.directory.title")
                }
                FileChooser.chooseFiles(
                    descriptor,
                    project,
                    LocalFileSystem.getInstance().refreshAndFindFileByIoFile(
                        if (userInputsView.directory.text.toString().isEmpty()) {
                            with(FileUtil) { project.getParentFile() }
                        } else {
                            File(userInputsView.directory.text.toString())
                        }
                    ),
                    object : FileChooser.FileChooserConsumer {
                        override fun consume(files: MutableList<VirtualFile>?) {
                            // A null list leaves the field unchanged.
                            files?.let {
                                userInputsView.directory.text = files[DEFAULT].presentableUrl
                            }
                        }

                        override fun cancelled() {
                            // Currently no implementation is required
                        }
                    }
                )
            }

            else -> {
                eventListener.onViewPortObtained(UserInputModel().apply {
                    isClone = false
                })
            }
        }
    }

    /**
     * The token is checked first, so when both fields are empty only the empty-token message
     * appears.
     */
    private fun checkFormValidation(
        userInputsView: UserInputsView
    ) {
        userInputsView.apply {
            if (token.text.isNullOrEmpty()) {
                throw DhiWiseException(message = DhiWiseBundle.message("empty.token"))
            }
            if (directory.text.isNullOrEmpty()) {
                throw DhiWiseException(message = DhiWiseBundle.message("empty.directory"))
            }
        }
    }
}
