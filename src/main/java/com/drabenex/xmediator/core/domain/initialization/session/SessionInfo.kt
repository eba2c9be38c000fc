/*
 * One session: its id, the user id, and the start and end times.
 */
package com.drabenex.xmediator.core.domain.initialization.session

internal data class SessionInfo(
    val sessionId: String,
    val userId: String,
    val startedAt: Long,
    val endedAt: Long,
)
