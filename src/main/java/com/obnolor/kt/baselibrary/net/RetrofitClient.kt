/*
 * Shared Retrofit setup built once through a lazy holder singleton. Each call made through a
 * service from create() passes first through a header interceptor, then through a logging
 * interceptor, then to the network. The header interceptor rewrites the target from AppConf on
 * every request and attaches the token. The converter returns bodies as scalars such as String,
 * and the call adapter allows RxJava2 return types. Both connect and read time out after 10
 * seconds.
 */
package com.obnolor.kt.baselibrary.net

import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.config.AppConfig
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitClient private constructor() {

    /**
     * This must be declared before retrofit, because Kotlin runs property initializers in order
     * and initClient() reads this field.
     */
    private var interceptor: Interceptor = Interceptor { chain ->
        val original = chain.request()
        // Request customization: add request headers
        // The API host is read per request, so a host set after the client was built is used.
        val host = HttpUrl.get(AppConf.getApiHost())
        // Only the scheme, host and port are replaced; the path and query built from the service's
        // baseUrl are kept. HttpUrl.get throws if the configured host string is not a valid URL.
        val requestBuilder = original.newBuilder()
                .url(original.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build())
                .addHeader("Content_type", "application/json")
                .addHeader("charset", "UTF-8")
        // The token header is sent only when a token is stored; otherwise requests go out without
        // it.
        AppConf.getToken()?.let { requestBuilder.addHeader("token", it) }
        val request = requestBuilder.build()
        // The rebuilt request goes to the logging interceptor next, so the logs show the rewritten
        // URL and the added headers.
        chain.proceed(request)
    }

    /**
     * The base URL is read once, on first access to instance, so AppConf must already hold a valid
     * host by then or the Retrofit builder throws.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(AppConf.getApiHost())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(initClient())
                .build()

    private fun initClient(): OkHttpClient {

        // Interceptors run in the order they are added: headers and host first, then logging.
        return OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(initLogInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
    }

    private fun initLogInterceptor(): Interceptor {
        val level: HttpLoggingInterceptor
        level = HttpLoggingInterceptor()
        // HttpLoggingInterceptor defaults to Level.NONE, so nothing is logged unless showLog is
        // set.
        if (AppConfig.showLog) {
            level.level = HttpLoggingInterceptor.Level.BODY
        }
        return level
    }


    companion object {

        /**
         * The Holder object is created on first access, and the lazy delegate then caches it, so
         * only one client and one connection pool exist.
         */
        val instance: RetrofitClient by lazy { Holder.instance }
    }


    private object Holder {
        val instance = RetrofitClient()
    }

    //create方法的接口service为一个接口
    fun <T> create(service: Class<T>): T {
        // The returned implementation routes every method through the shared client and both
        // interceptors.
        return retrofit.create(service)
    }

}
