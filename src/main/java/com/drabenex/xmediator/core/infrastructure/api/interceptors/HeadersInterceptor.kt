/*
 * Stamps every outgoing request with a fixed SDK version header, replacing any value already set.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response

internal object HeadersInterceptor : Interceptor {
    private const val SDK_VERSION = "0.1.0"

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("x-sdk-version", SDK_VERSION).build())
}
