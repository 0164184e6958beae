/*
 * Implements ApiProvider with a network service that is built lazily.
 */
package di

import network.RetrofitServices
import RetrofitProvider

class ApiProviderImpl : ApiProvider {

    /**
     * Created through RetrofitProvider on the first read; later reads return that same instance.
     */
    private val netService by lazy {
        RetrofitProvider().getService()
    }

    override val networkService: RetrofitServices
        get() = netService
}
