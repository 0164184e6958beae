/*
 * Builds the Retrofit service over an OkHttp client with long timeouts, a JSON content type and
 * basic logging. Every getService call builds a new Retrofit and client, and nothing is cached.
 */

import network.RetrofitServices
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitProvider {

    private fun provideRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", "https://api.vendor.example"))
            .client(provideOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getService(): RetrofitServices {
        return provideRetrofit().create(RetrofitServices::class.java)
    }

    private fun provideOkHttpClient(): OkHttpClient {
        // Connect and whole-call limits are five minutes, while a read or write may stall for at
        // most one minute.
        val okBuilder = OkHttpClient().newBuilder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .callTimeout(5, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
        // Interceptors run in the order they are added, so the logger sees each request after this
        // header is attached.
        okBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val builder = chain.request().newBuilder()
                builder.addHeader("content-Type", "application/json")

                return chain.proceed(builder.build())
            }
        })

        val logging = HttpLoggingInterceptor()
        // Bodies carry tokens and access credentials, so only request lines are logged
        logging.level = HttpLoggingInterceptor.Level.BASIC
        okBuilder.addInterceptor(logging)
        return okBuilder.build()
    }

}
