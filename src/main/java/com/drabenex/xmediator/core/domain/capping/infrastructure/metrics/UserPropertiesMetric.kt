/*
 * Reads a named user property as the metric value, with no time window or session applied.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.metrics

import com.drabenex.xmediator.core.domain.capping.domain.metrics.CappingMetric
import com.drabenex.xmediator.core.domain.tracking.SessionEventTracker
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric as MetricSpec

/** The numeric user property named by the first tag of the matcher (0 when absent). */
internal class UserPropertiesMetric(
    private val userPropertiesService: UserPropertiesService,
    sessionEventTracker: SessionEventTracker,
) : CappingMetric {
    override suspend fun value(metric: MetricSpec, now: Long, sessionId: String?): Double {
        val name = metric.matcher?.tags?.firstOrNull() ?: return 0.0
        // Non-numeric values count as 0: a String "5" gives 0.0, while 5 or 5L give 5.0.
        return (userPropertiesService.properties()[name] as? Number)?.toDouble() ?: 0.0
    }
}
