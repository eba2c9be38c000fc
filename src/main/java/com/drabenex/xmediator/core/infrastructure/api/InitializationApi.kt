/*
 * Retrofit interface that POSTs a string map to the init path and decodes the SDK settings from
 * the answer.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.InitResponseDto
import retrofit2.http.Body
import retrofit2.http.POST

internal interface InitializationApi {
    @POST("init")
    suspend fun init(@Body body: Map<String, String>): InitResponseDto
}
