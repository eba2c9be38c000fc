package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import okhttp3.Interceptor
import okhttp3.Response

/** Sends each request to the host that [hostSwitcher] holds, when it holds one. */
internal class HostSwitchInterceptor(private val hostSwitcher: HostSwitcher) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = hostSwitcher.currentHost() ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
