/*
 * Retrofit interface that POSTs a batch of events as a JSON map body to the events path.
 */
package com.drabenex.xmediator.core.infrastructure.api

import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
internal interface BatchEventsApi {
    @POST("events")
    suspend fun send(@Body batch: Map<String, Any?>)
}
