package com.drabenex.xmediator.core.domain.tracking

/** Accepts only the events whose [TrackingEvent] names are listed. */
internal class ListEventFilter(private val events: List<String>) : EventFilter {
    override fun accepts(event: TrackingEvent): Boolean = event.name in events
}
