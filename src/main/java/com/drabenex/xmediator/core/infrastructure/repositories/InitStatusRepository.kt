/*
 * Exposes the current initialization status as an observable state flow, together with a way to
 * replace it.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import kotlinx.coroutines.flow.StateFlow

/** Where initialization stands. */
internal interface InitStatusRepository {
    val status: StateFlow<Status>
    fun update(status: Status)

    enum class Status { PENDING, SUCCESS, FAILED }
}
