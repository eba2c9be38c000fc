package com.drabenex.xmediator.core.infrastructure.dto

/** The body of the waterfall request to the mediation server. */
internal data class WaterfallRequestDto(
    val appKey: String,
    val placementId: String,
    val adType: String,
    val sessionId: String?,
    val deviceId: String,
    val packageName: String,
    val appVersion: String,
    val clientVersion: String?,
    val adapterVersions: Map<String, String>,
    val customProperties: Map<String, Any>,
    val consent: Int,
    val requestStats: Map<String, Any?>,
    val behavioralStats: Map<String, Any?>,
)
