/*
 * Recomputes all metric states per pass: reads the clock and session once, computes each distinct
 * metric the stored rules use, and swaps in the new state map.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.metrics

import com.drabenex.xmediator.core.domain.capping.domain.entities.MetricState
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingConfigurator
import com.drabenex.xmediator.core.domain.capping.infrastructure.repository.CappingRepository
import kotlinx.coroutines.flow.Flow

/** Computes the state of every metric that the stored rules use. */
internal class CappingMetricsEngine(
    private val cappingMetricsFactory: CappingMetricsFactory,
    private val cappingRepository: CappingRepository,
    private val cappingConfigurator: CappingConfigurator,
) {
    val updates: Flow<Unit> get() = cappingMetricsFactory.updates

    suspend fun refresh() {
        val now = cappingConfigurator.now()
        val sessionId = cappingConfigurator.sessionId()
        // distinct computes a metric shared by several conditions once; assigning the finished map
        // in one step keeps readers from seeing partial state.
        cappingRepository.states = cappingRepository.rules.flatMap { rule -> rule.conditions.map { it.metric } }
            .distinct()
            .associateWith { MetricState(cappingMetricsFactory.metric(it.type).value(it, now, sessionId)) }
    }
}
