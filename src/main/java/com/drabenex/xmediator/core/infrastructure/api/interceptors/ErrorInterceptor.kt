package com.drabenex.xmediator.core.infrastructure.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Turns a non-2xx answer into [HttpException]. */
internal class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful) return response
        val message = response.use { r -> r.body?.string().orEmpty().ifEmpty { r.message } }
        throw HttpException(response.code, message)
    }

    /** A failed answer of the mediation server; callers map it to HttpError(code, message). */
    class HttpException(val code: Int, message: String) : IOException(message)
}
