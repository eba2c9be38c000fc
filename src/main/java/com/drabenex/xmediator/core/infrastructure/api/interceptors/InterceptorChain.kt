package com.drabenex.xmediator.core.infrastructure.api.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's interceptors, run in the order they were added, then the request itself. */
internal object InterceptorChain : Interceptor {
    private val interceptors = CopyOnWriteArrayList<Interceptor>()

    fun add(interceptor: Interceptor) {
        interceptors.addIfAbsent(interceptor)
    }

    override fun intercept(chain: Interceptor.Chain): Response =
        Step(chain, interceptors.toList(), 0, chain.request()).proceed(chain.request())

    /** Hands the request to the interceptor at [index], or to the real chain after the last. */
    private class Step(
        private val outer: Interceptor.Chain,
        private val interceptors: List<Interceptor>,
        private val index: Int,
        private val request: Request,
    ) : Interceptor.Chain by outer {
        override fun request(): Request = request

        override fun proceed(request: Request): Response =
            if (index == interceptors.size) {
                outer.proceed(request)
            } else {
                interceptors[index].intercept(Step(outer, interceptors, index + 1, request))
            }
    }
}
