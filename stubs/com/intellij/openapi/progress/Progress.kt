// Stand-in for the IntelliJ Platform's progress API: a task runs on the calling thread.
package com.intellij.openapi.progress

import com.intellij.openapi.project.Project

open class ProgressIndicator {
    fun stop() {}
}

abstract class Task {
    abstract class Backgroundable(project: Project?, title: String, canBeCancelled: Boolean) {
        abstract fun run(indicator: ProgressIndicator)

        open fun onSuccess() {}
    }
}

class ProgressManager {
    /** Runs the task, then onSuccess when run returned normally; a throwable is printed, as the IDE logs it. */
    fun run(task: Task.Backgroundable) {
        try {
            task.run(ProgressIndicator())
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return
        }
        task.onSuccess()
    }

    companion object {
        private val instance = ProgressManager()

        fun getInstance() = instance
    }
}
