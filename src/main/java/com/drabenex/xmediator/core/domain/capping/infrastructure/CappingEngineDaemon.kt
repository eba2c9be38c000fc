/*
 * Keeps the stored metric states current: one collector coroutine refreshes them at start, then on
 * each impression update or metric-source update. Refresh failures are logged under CappingLogTag
 * and do not end collection.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure

import com.drabenex.xmediator.core.domain.capping.infrastructure.engine.CappingLogTag
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.CappingMetricsEngine
import com.drabenex.xmediator.core.domain.banner.BannerRequestTracker
import com.drabenex.xmediator.core.domain.segmentation.stats.util.StatsUpdater
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/** Recomputes the metric states at once and after each impression or session stats update. */
internal class CappingEngineDaemon(
    private val cappingMetricsEngine: CappingMetricsEngine,
    private val scope: CoroutineScope,
    bannerRequestTracker: BannerRequestTracker,
    statsUpdater: StatsUpdater,
    dispatchers: CoroutineDispatchers,
) {
    private var job: Job? = null

    fun start(impressionUpdates: Flow<Unit>) {
        // Cancels any earlier collector so repeated start calls leave only one running.
        job?.cancel()
        job = scope.launch {
            // flowOf(Unit) forces an immediate first refresh; conflate drops signals that arrive
            // mid-refresh and keeps only the latest, so a burst causes at most one extra pass.
            merge(flowOf(Unit), impressionUpdates, cappingMetricsEngine.updates).conflate().collect { refresh() }
        }
    }

    suspend fun refresh() {
        try {
            cappingMetricsEngine.refresh()
        } catch (e: Exception) {
            XMediatorLogger.error(CappingLogTag.TAG) { "Capping metrics not computed: $e" }
        }
    }
}
