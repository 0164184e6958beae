// Stand-in for the IntelliJ Platform's application: Swing's event queue.
package com.intellij.openapi.application

import javax.swing.SwingUtilities

class Application {
    /**
     * This runs even under an open modal dialog, unlike the IntelliJ Platform's invokeLater, which
     * waits according to modality state.
     */
    fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)

    fun invokeAndWait(runnable: Runnable) {
        if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeAndWait(runnable)
    }
}

object ApplicationManager {
    private val application = Application()

    fun getApplication() = application
}
