package com.drabenex.xmediator.core.domain.capping.domain.entities

internal sealed interface Timespan {
    data class Seconds(val period: Long) : Timespan
    data object Lifetime : Timespan
    data object CurrentSession : Timespan

    /** Whether a record made at [timestamp] in [recordSession] falls in this span, at [now] in [session]. */
    fun includes(timestamp: Long, recordSession: String, now: Long, session: String?): Boolean = when (this) {
        is Seconds -> timestamp >= now - period * 1000
        Lifetime -> true
        CurrentSession -> recordSession == session
    }
}
