/*
 * Process-wide holder of rules and metric states; the initializer and the metrics engine replace
 * each whole, while the decision engine reads them.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.repository

import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingRule
import com.drabenex.xmediator.core.domain.capping.domain.entities.MetricState
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.MetricRegistry

/** The rules from the settings and the metric states computed for them. */
internal object CappingRepository : MetricRegistry {
    /**
     * Volatile, so a list replaced on one thread is visible to evaluation on another.
     */
    @Volatile
    var rules: List<CappingRule> = emptyList()

    @Volatile
    override var states: Map<CappingMetric, MetricState> = emptyMap()
}
