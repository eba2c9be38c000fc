package com.drabenex.xmediator.core.infrastructure.dto

/** The mediation server's answer: status "ok" with the instances to try in order, or why there are none. */
internal data class WaterfallResponseDto(
    val status: String?,
    val lifecycleId: String?,
    val instances: List<Instance>?,
) {
    data class Instance(val network: String, val instanceId: String, val ecpm: Double, val params: Map<String, String>?)
}
