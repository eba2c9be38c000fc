/*
 * Keeps the initialization status in memory as a state flow that starts at PENDING; update
 * replaces the value, and collectors see only the latest status.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class InMemoryInitStatusRepository : InitStatusRepository {
    private val state = MutableStateFlow(InitStatusRepository.Status.PENDING)
    override val status: StateFlow<InitStatusRepository.Status> = state

    override fun update(status: InitStatusRepository.Status) {
        state.value = status
    }
}
