/*
 * Gives CappingMetricsEngine the clock and session id, read once per refresh so all metrics in one
 * pass share them.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure

import com.drabenex.xmediator.core.domain.capping.infrastructure.repository.CappingRepository
import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.initialization.SessionManager

/** The clock and current session the metrics are computed at. */
internal class CappingConfigurator(
    private val coreTimeProvider: CoreTimeProvider,
    private val sessionManager: SessionManager,
    cappingRepository: CappingRepository,
) {
    fun now(): Long = coreTimeProvider.now()

    /**
     * Null before a session starts; a CurrentSession timespan then includes no record.
     */
    fun sessionId(): String? = sessionManager.currentSession?.sessionId
}
