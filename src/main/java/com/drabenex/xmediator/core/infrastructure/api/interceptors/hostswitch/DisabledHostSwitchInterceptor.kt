/*
 * Passes each request on unchanged and keeps its host; it fits where a host-switching interceptor
 * is expected.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import okhttp3.Interceptor
import okhttp3.Response

internal class DisabledHostSwitchInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
