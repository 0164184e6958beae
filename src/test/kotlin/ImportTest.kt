import action.DhiWiseAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import model.UserInputModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import storage.DhiWiseSettings
import util.DhiWiseBundle
import util.ZipManager

@Timeout(120)
class ImportTest {
    @TempDir
    lateinit var dir: File

    private val project get() = File(dir, "P").apply { mkdirs() }

    @Test
    fun `clone downloads, unpacks, opens and remembers the generated project`() {
        Backend.archive("import-token", "App", mapOf("lib/main.dart" to "void main() {}".toByteArray()))
        val folder = File(dir, "D")

        val printed = import(project, "import-token", folder)

        assertEquals("void main() {}", File(folder, "App/lib/main.dart").readText())
        assertTrue(File(folder, ".temp/App/lib/main.dart").isFile)
        assertTrue(printed.contains("Opened project ${File(folder, "App").path}"), printed)
        val state = DhiWiseSettings.getInstance(Project.open(File(folder, "App"))).state
        // The opened App's settings hold the token, the archive name, the chosen folder, the
        // project path and the folder name actually used.
        assertEquals(listOf("import-token", "App", folder.path, File(folder, "App").path, "App"),
            listOf(state.token, state.projectName, state.directory, state.projectPath, state.updatedProjectName))

        import(project, "import-token", folder)
        // A second clone into the same folder finds App taken, so it uses App(2) and records that
        // as updatedProjectName.
        assertTrue(File(folder, "App(2)/lib/main.dart").isFile)
        assertEquals("App(2)", DhiWiseSettings.getInstance(Project.open(File(folder, "App(2)"))).state.updatedProjectName)
    }

    @Test
    fun `mistakes end in the bundle's error dialogs or the service's notifications`() {
        val shown = ArrayList<String>()
        launch(
            project, "action.DhiWiseAction",
            Step("Clone") { it.fields()[0].text = "" },
            Step("OK") { shown.add(it.message()) },
            Step("Clone") { it.fields()[0].text = "some-token"; it.fields()[1].text = "" },
            Step("OK") { shown.add(it.message()) },
            Step("Cancel"),
        )
        // Clone with an empty token, then with a token and an empty folder, each raises one error
        // dialog with a message from the bundle; Cancel then closes the form.
        assertEquals(listOf(DhiWiseBundle.message("empty.token"), DhiWiseBundle.message("empty.directory")), shown)

        assertTrue(import(project, "unknown-token", File(dir, "D")).contains("ERROR: The token is not valid."))

        // A token folder with no zip in it makes the download fail, which ends in the server error
        // notification and no opened project.
        File(Backend.data, "token-without-archive").mkdirs()
        val printed = import(project, "token-without-archive", File(dir, "D"))
        assertTrue(printed.contains("ERROR: " + DhiWiseBundle.message("server.error")), printed)
        assertFalse(printed.contains("Opened project"))

        Backend.brokenArchive("broken-token", "App")
        assertFalse(import(project, "broken-token", File(dir, "E")).contains("Opened project"))
        // The downloaded zip is not left in the target folder after unpacking fails.
        assertFalse(File(dir, "E/App.zip").exists())
    }

    @Test
    fun `a taken folder name with a count gets the next count`() {
        File(dir, "App").mkdirs()
        File(dir, "App(2)").mkdirs()
        val model = UserInputModel().apply { directory = dir.path; projectName = "App" }
        // App(2) also counts as taken, so the count goes on to 3.
        assertEquals(File(dir, "App(3)"), model.getProjectDirectory(true))
        assertEquals("App(3)", model.updatedProjectName)
    }

    @Test
    fun `an archive entry that leaves the target folder is not written`() {
        val zip = File(dir, "evil.zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("../evil.txt")); it.write(1) }
        // The entry ../evil.txt would land in dir, beside out, so unzip throws instead of writing
        // it.
        assertThrows<IOException> { ZipManager.unzip(zip.path, File(dir, "out").path) }
        assertFalse(File(dir, "evil.txt").exists())
    }

    @Test
    fun `the import action shows only in the main menu`() {
        // EditorPopup is not the main menu place, so update must both hide and disable the action.
        val event = AnActionEvent(Project.open(project), "EditorPopup")
        DhiWiseAction().update(event)
        assertFalse(event.presentation.isVisible || event.presentation.isEnabled)
    }
}
