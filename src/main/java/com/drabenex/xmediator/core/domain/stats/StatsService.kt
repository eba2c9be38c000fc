package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.domain.initialization.SessionManager

/** Records the waterfall requests and fills that the loaders report, in [localStats] when it is set. */
internal class StatsService(val sessionManager: SessionManager) {
    @Volatile
    var localStats: LocalStats? = null

    fun trackRequest(placementId: String) {
        localStats?.track(placementId, fill = false)
    }

    fun trackFill(placementId: String) {
        localStats?.track(placementId, fill = true)
    }
}
