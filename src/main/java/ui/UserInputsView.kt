/*
 * Builds the form as public Swing fields, so the caller can read the two text fields and attach
 * listeners to the three buttons; init lays them out on a three-column grid of rows.
 */
package ui

import java.awt.FlowLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/**
 * The import dialog's form: the token, the folder to clone into with its Browse button, and Cancel
 * and Clone.
 */
class UserInputsView {
    val tokenLabel = JLabel("Token")
    val token = JTextField(30)
    val directoryLabel = JLabel("Folder")
    val directory = JTextField(30)
    val browseButton = JButton("Browse")
    val cancelButton = JButton("Cancel")
    val cloneButton = JButton("Clone")
    val rootView = JPanel(GridBagLayout())

    init {
        // One constraints object is reused for every add; GridBagLayout copies the constraints
        // when a component is added, so each apply sets only what differs, and values such as
        // gridy carry over to the next cells.
        val cell = GridBagConstraints().apply { insets = Insets(4, 4, 4, 4); anchor = GridBagConstraints.WEST }
        rootView.add(tokenLabel, cell.apply { gridx = 0; gridy = 0 })
        rootView.add(token, cell.apply { gridx = 1 })
        rootView.add(directoryLabel, cell.apply { gridx = 0; gridy = 1 })
        rootView.add(directory, cell.apply { gridx = 1 })
        rootView.add(browseButton, cell.apply { gridx = 2 })
        val buttons = JPanel(FlowLayout(FlowLayout.RIGHT)).apply { add(cancelButton); add(cloneButton) }
        // The button row spans all three columns and sits at the right edge.
        rootView.add(buttons, cell.apply { gridx = 0; gridy = 2; gridwidth = 3; anchor = GridBagConstraints.EAST })
    }
}
