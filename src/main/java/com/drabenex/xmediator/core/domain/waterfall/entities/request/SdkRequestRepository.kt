package com.drabenex.xmediator.core.domain.waterfall.entities.request

/** The device id and consent status that requests to the mediation server carry. */
internal interface SdkRequestRepository {
    suspend fun deviceId(): String

    fun consent(): Int
}
