// Stand-in for the IntelliJ Platform's notifications: a notification is printed on standard output.
package com.intellij.notification

import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION, WARNING, ERROR }

class Notification(private val groupId: String, private val content: String, private val type: NotificationType) {
    /**
     * The project is ignored here, unlike in the IntelliJ Platform, where notify shows the
     * notification in that project's window.
     */
    fun notify(project: Project?) {
        println("[$groupId] $type: $content")
    }
}

class NotificationGroup(private val id: String) {
    fun createNotification(content: String, type: NotificationType) = Notification(id, content, type)
}

class NotificationGroupManager {
    fun getNotificationGroup(groupId: String) = NotificationGroup(groupId)

    companion object {
        private val instance = NotificationGroupManager()

        fun getInstance() = instance
    }
}
