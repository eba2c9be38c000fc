/*
 * Accepts single event maps, which are then sent in batches.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

internal interface BatchTracking {
    fun track(event: Map<String, Any?>)
}
