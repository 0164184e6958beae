import java.awt.Container
import java.awt.Window
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.ServerSocket
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import javax.swing.JButton
import javax.swing.JOptionPane
import javax.swing.JTextField
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import kotlin.random.Random
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.jupiter.api.Assertions.assertEquals
import standin.runAction
import standin.startBackend

/** The stand-in back end, started once for all tests, with the plug-in's settings pointing at it. */
object Backend {
    val data: File = Files.createTempDirectory("bucket").toFile()

    init {
        val port = ServerSocket(0).use { it.localPort }
        startBackend(port, data)
        System.setProperty("api.base.url", "http://127.0.0.1:$port/")
        System.setProperty("s3.endpoint", "http://127.0.0.1:${port + 1}")
    }

    /** Makes <token>/<name>.zip in the data folder with these files. */
    fun archive(token: String, name: String, files: Map<String, ByteArray>) {
        val zip = File(data, "$token/$name.zip").apply { parentFile.mkdirs() }
        ZipOutputStream(zip.outputStream()).use { out ->
            files.forEach { (path, bytes) -> out.putNextEntry(ZipEntry(path)); out.write(bytes) }
        }
    }

    /** Makes an archive whose second file is cut off part-way, which unpacking cannot finish. */
    fun brokenArchive(token: String, name: String) {
        archive(token, name, mapOf("lib/main.dart" to "void main() {}".toByteArray(), "lib/big.bin" to Random(1).nextBytes(20000)))
        File(data, "$token/$name.zip").apply { writeBytes(readBytes().copyOf(10000)) }
    }
}

fun png(rgb: Int, type: Int = BufferedImage.TYPE_INT_RGB): ByteArray {
    val image = BufferedImage(2, 2, type)
    for (x in 0..1) for (y in 0..1) image.setRGB(x, y, rgb or (0xFF shl 24))
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** A click on the button with this text in the newest window that shows one, after [act] on that window. */
class Step(val button: String, val act: (Window) -> Unit = {})

fun <T> Container.all(type: Class<T>): List<T> =
    components.flatMap { listOfNotNull(if (type.isInstance(it)) type.cast(it) else null) + ((it as? Container)?.all(type) ?: emptyList()) }

fun Window.fields() = all(JTextField::class.java).filter { it.isEditable }

fun Window.message() = all(JOptionPane::class.java).first().message.toString()

/**
 * Runs the action as the launcher does, answering its modal dialogs with the steps and closing any
 * other dialog, which fails the test; gives what it printed.
 */
fun launch(folder: File, actionId: String, vararg steps: Step): String {
    Backend.data // starts the back end and sets the settings before the plug-in reads them
    val done = AtomicBoolean(false)
    val unanswered = ArrayList(steps.toList())
    val unexpected = ArrayList<String>()
    val answering = thread(isDaemon = true) {
        while (!done.get()) {
            Thread.sleep(100)
            SwingUtilities.invokeAndWait {
                val showing = Window.getWindows().filter { it.isShowing }.reversed()
                val step = unanswered.firstOrNull()
                val target = showing.firstNotNullOfOrNull { window ->
                    window.all(JButton::class.java).firstOrNull { it.text == step?.button && it.isShowing }?.let { window to it }
                }
                if (target != null) {
                    unanswered.removeAt(0)
                    SwingUtilities.invokeLater { step!!.act(target.first); target.second.doClick() }
                } else if (step == null && showing.isNotEmpty()) {
                    showing.forEach { unexpected.add(it.all(JOptionPane::class.java).firstOrNull()?.message.toString()); it.dispose() }
                }
            }
            // Waits until the click has closed its dialog or opened the next one.
            SwingUtilities.invokeAndWait {}
        }
    }
    val printed = ByteArrayOutputStream()
    val out = System.out
    System.setOut(PrintStream(printed, true))
    try {
        runAction(folder, actionId)
    } finally {
        System.setOut(out)
        done.set(true)
        answering.join()
    }
    assertEquals(listOf<String>(), unanswered.map { it.button }, "dialogs that did not open")
    assertEquals(listOf<String>(), unexpected, "dialogs that the test did not expect")
    return printed.toString().also { print(it) }
}

/** Imports with the dialog: Clone with this token and folder. */
fun import(project: File, token: String, folder: File) = launch(
    project, "action.DhiWiseAction",
    Step("Clone") { it.fields()[0].text = token; it.fields()[1].text = folder.path }
)
