/*
 * Retrofit interface for the waterfall request. The circuit breaker both implements and wraps it,
 * and the cached data source calls through it.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponseDto
import retrofit2.http.Body
import retrofit2.http.POST

internal interface WaterfallApi {
    @POST("waterfall")
    suspend fun waterfall(@Body request: WaterfallRequestDto): WaterfallResponseDto
}
