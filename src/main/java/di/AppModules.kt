/*
 * Declares Koin dependency definitions in two modules, whose constructor arguments are resolved by
 * type through get() from the modules loaded together.
 */
package di

import controller.DhiWiseActionController
import controller.DownloadController
import controller.ProjectController
import delegates.EnvironmentDelegate
import delegates.MessageDelegate
import org.koin.dsl.module
import token.TokenController
import view.UserInputViewFactory

object AppModules {

    /**
     * ApiProvider is registered as a single shared instance, so its ApiProviderImpl is built once.
     */
    val network = module {
        single<ApiProvider> { ApiProviderImpl() }
    }

    val appModule = module {
        // Each get() is resolved by parameter type when the instance is first requested, so a
        // missing definition fails then.
        single { DhiWiseActionController(get(), get()) }
        single { EnvironmentDelegate() }
        single { MessageDelegate() }
        single { UserInputViewFactory(get()) }
        // Factory definitions build a new instance on every request, while the single definitions
        // above are shared.
        factory { TokenController(get(), get(), get()) }
        factory { ProjectController() }
        factory { DownloadController(get(), get()) }
    }
}
