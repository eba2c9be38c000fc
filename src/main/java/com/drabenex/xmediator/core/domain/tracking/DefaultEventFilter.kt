/*
 * An event filter that lets every tracking event through.
 */
package com.drabenex.xmediator.core.domain.tracking

internal class DefaultEventFilter : EventFilter {
    override fun accepts(event: TrackingEvent): Boolean = true
}
