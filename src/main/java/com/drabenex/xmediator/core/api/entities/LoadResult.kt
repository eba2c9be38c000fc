package com.drabenex.xmediator.core.api.entities

/** What a load produced, as the listeners see it. */
data class LoadResult(
    val placementId: String,
    val lifecycleId: String,
    val network: String?,
    val instanceId: String?,
    val ecpm: Double?,
    val revenue: Double?,
)
