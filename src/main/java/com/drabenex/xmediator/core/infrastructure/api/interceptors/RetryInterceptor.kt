package com.drabenex.xmediator.core.infrastructure.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Repeats a request that failed with an IOException up to [retries] more times. */
internal class RetryInterceptor(private val retries: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (attempt++ >= retries) throw e
            }
        }
    }
}
