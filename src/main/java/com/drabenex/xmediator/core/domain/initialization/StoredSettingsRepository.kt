package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerDto

/** Settings from the init response that are kept across runs. */
internal interface StoredSettingsRepository {
    fun circuitBreakerSettings(): CircuitBreakerDto?
    fun hasCircuitBreakerSettings(): Boolean
    suspend fun saveCircuitBreakerSettings(dto: CircuitBreakerDto?)
}
