package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * The outcome of running one waterfall: the instance that filled (null on no fill) and the
 * instances tried, in order.
 */
data class WaterfallResult(
    val placementId: String,
    val adType: AdType,
    val lifecycle: Lifecycle,
    val instance: WaterfallInstance?,
    val attempts: List<WaterfallInstance> = emptyList(),
    val viewabilityConfig: ViewabilityConfig? = null,
    val impressionInfo: AdapterImpressionInfo? = null,
) {
    data class Lifecycle(val id: String)

    fun networkInstance(): WaterfallInstance? = instance

    fun withImpressionInfo(info: AdapterImpressionInfo?): WaterfallResult =
        if (info == null) this else copy(impressionInfo = info)

    fun logInfo(): String = "placementId: $placementId - " +
        (instance?.let { "Network: ${it.network.name} - Instance: ${it.instanceId} - eCPM: ${it.ecpm}" } ?: "No fill")
}
