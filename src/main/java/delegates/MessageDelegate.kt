/*
 * Shows plugin exceptions as modal Swing error dialogs. Success and error text goes out as IDE
 * notifications, which are posted to the application's event thread through invokeLater.
 */
package delegates

import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import error.DhiWiseException
import javax.swing.JOptionPane

class MessageDelegate {

    fun onPluginExceptionHandled(exception: DhiWiseException) {
        // A null exception message becomes empty dialog text, and the exception's header is the
        // dialog title.
        showMessage(exception.message.orEmpty(), exception.header)
    }

    fun showSuccessMessage(message: String, project: Project) {
        showMessage(message, NotificationType.INFORMATION, project)
    }

    fun showErrorMessage(message: String, project: Project?) {
        showMessage(message, NotificationType.ERROR, project)
    }

    private fun showMessage(message: String, type: NotificationType, project: Project?) {
        ApplicationManager.getApplication().invokeLater {
            // With a null project nothing is shown, so an error message passed a null project is
            // dropped.
            project?.let {
                // Uses the notification group registered in plugin.xml under GROUP_ID.
                val notificationGroup = NotificationGroupManager.getInstance().getNotificationGroup(DhiWiseException.GROUP_ID)
                notificationGroup.createNotification(message, type).notify(project)
            }
        }
    }

    private fun showMessage(message: String, header: String) {
        // A null parent centres the dialog on screen, and the call blocks until the user closes
        // it.
        JOptionPane.showMessageDialog(null, message, header, JOptionPane.ERROR_MESSAGE)
    }
}
