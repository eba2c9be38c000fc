package com.drabenex.xmediator.core.domain.capping.domain.metrics

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric as MetricSpec

/** Computes the value of one metric type. */
internal interface CappingMetric {
    /** Emits when the metric's source changes. */
    val updates: Flow<Unit> get() = emptyFlow()

    suspend fun value(metric: MetricSpec, now: Long, sessionId: String?): Double
}
