/*
 * Reads impression counts from session stats reports rather than individual records, choosing the
 * report by timespan, and passes stats changes on as refresh signals.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.metrics

import com.drabenex.xmediator.core.domain.capping.domain.entities.Timespan
import com.drabenex.xmediator.core.domain.capping.domain.metrics.CappingMetric
import com.drabenex.xmediator.core.domain.segmentation.session.SessionStats
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlinx.coroutines.flow.Flow
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric as MetricSpec

/** Impressions from the session stats reports (Seconds reads the report of today). */
internal class SessionMetric(private val sessionStats: SessionStats) : CappingMetric {
    override val updates: Flow<Unit> get() = sessionStats.updates

    override suspend fun value(metric: MetricSpec, now: Long, sessionId: String?): Double {
        // Exhaustive over the sealed Timespan, so a new span kind fails to compile until it is
        // handled here.
        val report = when (metric.timespan) {
            Timespan.CurrentSession -> sessionStats.getSessionReport()
            Timespan.Lifetime -> sessionStats.getLifetimeReport()
            is Timespan.Seconds -> sessionStats.getDailyReport(now)
        }
        // Only the matcher's adTypes apply, while spaces and tags are ignored; a null matcher or
        // null adTypes means every ad type, and a null report yields 0.
        return (report?.countImpressions(metric.matcher?.adTypes ?: AdType.entries.toSet()) ?: 0).toDouble()
    }
}
