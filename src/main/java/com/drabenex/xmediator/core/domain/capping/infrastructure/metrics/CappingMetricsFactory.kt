package com.drabenex.xmediator.core.domain.capping.infrastructure.metrics

import com.drabenex.xmediator.core.domain.capping.domain.entities.MetricType
import com.drabenex.xmediator.core.domain.capping.domain.metrics.CappingMetric
import kotlinx.coroutines.flow.Flow

/** The metric implementation for each metric type. */
internal class CappingMetricsFactory(
    sessionMetric: CappingMetric,
    impressionsMetrics: CappingMetric,
    purchasesMetric: CappingMetric,
    userPropertiesMetric: CappingMetric,
) {
    private val metrics = mapOf(
        MetricType.IMPRESSIONS to impressionsMetrics,
        MetricType.SESSION_IMPRESSIONS to sessionMetric,
        MetricType.PURCHASES to purchasesMetric,
        MetricType.USER_PROPERTY to userPropertiesMetric,
    )

    /** Session stats changes; impressions updates reach the daemon from the initializer. */
    val updates: Flow<Unit> = sessionMetric.updates

    fun metric(type: MetricType): CappingMetric = metrics.getValue(type)
}
