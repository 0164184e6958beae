import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import util.DhiWiseBundle

@Timeout(120)
class CodeSyncTest {
    @TempDir
    lateinit var dir: File

    /**
     * These paths follow from importApp cloning into D an archive named App.
     */
    private val app get() = File(dir, "D/App")
    private val mergeCopy get() = File(dir, "D/.temp/AppMerge")

    private val generated = mapOf(
        "lib/main.dart" to "void main() {}".toByteArray(),
        "pubspec.lock" to "lock 1".toByteArray(),
        "assets/logo.png" to png(0xFF0000),
        "assets/icon.png" to png(0x00FF00),
    )

    /** The newer version: a new file, main.dart and logo.png changed; a lock file and a re-encoded icon that do not count. */
    private val newer = generated + mapOf(
        "lib/screen.dart" to "class Screen".toByteArray(),
        "lib/main.dart" to "void main() { run(); }".toByteArray(),
        "pubspec.lock" to "lock 2".toByteArray(),
        "assets/logo.png" to png(0x0000FF),
        "assets/icon.png" to png(0x00FF00, BufferedImage.TYPE_INT_ARGB),
    )

    private fun importApp(token: String) {
        Backend.archive(token, "App", generated)
        import(File(dir, "P").apply { mkdirs() }, token, File(dir, "D"))
        assertTrue(app.isDirectory)
    }

    /**
     * Every sync begins with a Yes step for the confirmation; any given answers follow for the
     * merge questions.
     */
    private fun sync(vararg answers: Step) = launch(app, "action.DhiWiseCodeSyncAction", Step("Yes"), *answers)

    @Test
    fun `sync says up to date, then copies new files in and merges the changed ones`() {
        importApp("sync-token")
        assertTrue(sync().contains("INFORMATION: " + DhiWiseBundle.message("sync.up.to.date")))
        assertFalse(mergeCopy.exists())

        Backend.archive("sync-token", "App", newer)
        val merged = ArrayList<String>()
        // There are two Accept Theirs steps, one for each changed file; pubspec.lock and icon.png
        // must raise no question, or launch would fail on the unexpected dialog.
        val printed = sync(Step("Accept Theirs") { merged.add(it.message()) }, Step("Accept Theirs") { merged.add(it.message()) })

        assertEquals(setOf("Merge ${File(app, "assets/logo.png")}", "Merge ${File(app, "lib/main.dart")}"), merged.toSet())
        assertEquals("class Screen", File(app, "lib/screen.dart").readText())
        assertEquals("void main() { run(); }", File(app, "lib/main.dart").readText())
        assertEquals("void main() { run(); }", File(dir, "D/.temp/App/lib/main.dart").readText(), "the base copy follows")
        // 0xFF0000FF is opaque blue as an ARGB int, the newer logo's colour.
        assertEquals(0xFF0000FF.toInt(), ImageIO.read(File(app, "assets/logo.png")).getRGB(0, 0))
        assertTrue(printed.contains("INFORMATION: " + DhiWiseBundle.message("merge.successful")), printed)
        // The merge copy is removed after the sync finishes.
        assertFalse(mergeCopy.exists())
    }

    @Test
    fun `a cancelled merge leaves the project's files and no merge copy`() {
        importApp("cancel-token")
        Backend.archive("cancel-token", "App", newer)
        val printed = sync(Step("Cancel"))
        assertEquals("void main() {}", File(app, "lib/main.dart").readText())
        assertFalse(printed.contains(DhiWiseBundle.message("merge.successful")))
        assertFalse(mergeCopy.exists())
    }

    @Test
    fun `a download that cannot be unpacked is neither merged nor reported as up to date`() {
        importApp("broken-sync-token")
        Backend.brokenArchive("broken-sync-token", "App")
        val printed = sync()
        assertFalse(printed.contains("INFORMATION"), printed)
        // big.bin lies past the cut-off in the broken archive, so its absence shows nothing
        // partial was copied in.
        assertFalse(File(app, "lib/big.bin").exists())
        assertFalse(mergeCopy.exists())
    }

    @Test
    fun `sync needs a stored token and a yes`() {
        val project = File(dir, "P").apply { mkdirs() }
        // Without imported settings the action is disabled, and the run prints only that.
        assertEquals("action.DhiWiseCodeSyncAction is disabled", launch(project, "action.DhiWiseCodeSyncAction").trim())

        importApp("no-token")
        Backend.archive("no-token", "App", newer)
        // No ends the sync with nothing printed, and no new file reaches the project.
        assertEquals("", launch(app, "action.DhiWiseCodeSyncAction", Step("No")))
        assertFalse(File(app, "lib/screen.dart").exists())
    }
}
