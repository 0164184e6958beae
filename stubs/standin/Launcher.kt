// Stand-in for the IDE's part in running the plug-in: it reads META-INF/plugin.xml, creates every
// action that it declares (as the IDE does to build its menu), opens the project folder, updates
// each action for the main menu and runs the named one if it is enabled.
package standin

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import java.io.File
import javax.swing.SwingUtilities
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.system.exitProcess

fun runAction(projectFolder: File, actionId: String) {
    val xml = AnAction::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")
    val declared = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("action")
    val actions = (0 until declared.length).map { declared.item(it).attributes }.associate {
        it.getNamedItem("id").nodeValue to Class.forName(it.getNamedItem("class").nodeValue).getDeclaredConstructor().newInstance() as AnAction
    }
    val project = Project.open(projectFolder)
    SwingUtilities.invokeAndWait {
        actions.forEach { (id, action) ->
            val event = AnActionEvent(project, ActionPlaces.MAIN_MENU)
            action.update(event)
            if (id == actionId) {
                if (event.presentation.isEnabledAndVisible) action.actionPerformed(event) else println("$id is disabled")
            }
        }
    }
    // Lets the notifications that the action left on the event queue print.
    SwingUtilities.invokeAndWait {}
}

/** Arguments: the project folder and the id of the action to run. */
fun main(args: Array<String>) {
    runAction(File(args[0]), args[1])
    exitProcess(0)
}
