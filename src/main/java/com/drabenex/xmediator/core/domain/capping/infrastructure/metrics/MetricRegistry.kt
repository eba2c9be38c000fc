/*
 * Read access to metric states keyed by metric; CappingRepository implements it with a replaceable
 * map.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.metrics

import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric
import com.drabenex.xmediator.core.domain.capping.domain.entities.MetricState

internal interface MetricRegistry {
    val states: Map<CappingMetric, MetricState>
}
