/*
 * Drives the import dialog through four steps: Browse, choosing a folder, Browse again with a
 * cancelled chooser, and the dialog's Cancel. At each step it records the folder field or the
 * chooser's directory.
 */
import java.io.File
import javax.swing.JFileChooser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

@Timeout(120)
class BrowseCancelTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `the folder starts at the project parent, browse fills it, cancel closes the dialog and does nothing`() {
        val project = File(dir, "P").apply { mkdirs() }
        val chosen = File(dir, "chosen").apply { mkdirs() }
        val seen = ArrayList<Any>()
        fun chooser(window: java.awt.Window) = window.all(JFileChooser::class.java).first()

        val printed = launch(
            project, "action.DhiWiseAction",
            Step("Browse") { seen.add(it.fields()[1].text); it.fields()[1].text = "" },
            Step("Open") { seen.add(chooser(it).currentDirectory); chooser(it).selectedFile = chosen },
            Step("Browse") { seen.add(it.fields()[1].text) },
            Step("Cancel") { seen.add(chooser(it).currentDirectory) },
            Step("Cancel") { seen.add(it.fields()[1].text) },
        )

        // The field starts as dir, the parent of P, and the first chooser opens at dir; the chosen
        // path fills the field and the second chooser opens at it; cancelling that chooser leaves
        // the field as it was.
        assertEquals(listOf(dir.path, dir, chosen.path, chosen, chosen.path), seen)
        assertEquals("", printed)
        // Neither browsing nor cancelling creates any folder.
        assertEquals(setOf("P", "chosen"), dir.list()!!.toSet())
    }
}
