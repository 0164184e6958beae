package di

import org.koin.core.module.Module

internal object AppModulesNetworkClosure : (Module) -> Unit {
    override fun invoke(module: Module) {
        // Registers ApiProvider as a single shared instance in the given module.
        module.single<ApiProvider>(definition = AppModulesNetworkClosure1x1)
    }
}
