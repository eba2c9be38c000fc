package com.drabenex.xmediator.core.domain.waterfall.entities.request

/** The local request and fill counts sent with each waterfall request. */
internal interface RequestStatsProvider {
    suspend fun requestStats(): Map<String, Any?>
}
