/*
 * Starts the dependency container once and passes IDE action events on to an injected controller.
 */

import com.intellij.openapi.actionSystem.AnActionEvent
import controller.DhiWiseActionController
import di.AppModules
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin

class DhiWiseApplication : KoinComponent {
    private val controller: DhiWiseActionController by inject()

    init {
        // Koin is started only when no global context exists, so later instances reuse the modules
        // loaded first.
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                loadKoinModules(listOf(AppModules.appModule, AppModules.network))
            }
        }
    }

    fun actionPerformed(actionEvent: AnActionEvent) {
        controller.onActionHandled(actionEvent)
    }

}
