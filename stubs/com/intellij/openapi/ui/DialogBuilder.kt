// Stand-in for the IntelliJ Platform's DialogBuilder: a modal Swing dialog.
package com.intellij.openapi.ui

import java.awt.Frame
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JDialog

class DialogBuilder {
    private val dialog = JDialog(null as Frame?, true)
    val window: Window get() = dialog

    fun setCenterPanel(panel: JComponent) {
        dialog.contentPane = panel
    }

    fun setTitle(title: String) {
        dialog.title = title
    }

    /** This dialog has no buttons of its own. */
    fun removeAllActions() {}

    fun show() {
        dialog.pack()
        dialog.setLocationRelativeTo(null)
        dialog.isVisible = true
    }
}
