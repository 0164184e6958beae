/*
 * Declares the single network service that dependency providers must supply.
 */
package di

import network.RetrofitServices

interface ApiProvider {
    val networkService: RetrofitServices
}
