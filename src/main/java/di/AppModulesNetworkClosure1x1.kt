package di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Singleton definition that provides the ApiProvider implementation.
internal object AppModulesNetworkClosure1x1 : (Scope, ParametersHolder) -> ApiProvider {
    /**
     * Each call constructs a new ApiProviderImpl; reuse depends on how Koin registers it.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): ApiProvider = ApiProviderImpl()
}
