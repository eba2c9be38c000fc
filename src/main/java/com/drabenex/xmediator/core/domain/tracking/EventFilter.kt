package com.drabenex.xmediator.core.domain.tracking

/** Decides which events of an ad are sent to the mediation server. */
internal interface EventFilter {
    fun accepts(event: TrackingEvent): Boolean
}
