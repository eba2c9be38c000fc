package com.drabenex.xmediator.core.domain.waterfall.entities.result

/** One entry of a waterfall, as the mediation server sends it. */
data class WaterfallInstance(
    val network: Network,
    val instanceId: String,
    val ecpm: Double,
    val subNetwork: String? = null,
    val params: Map<String, String> = emptyMap(),
) {
    data class Network(val name: String)
}
