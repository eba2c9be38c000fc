/*
 * Lists the shared services that each AdNotifier is built with: its clock, its event sink and its
 * stats sink.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.core.TimeProvider

/** What each [AdNotifier] is built from. */
abstract class AdNotifierProvider {
    internal abstract val clock: TimeProvider
    internal abstract val notifierService: NotifierService
    internal abstract val trackingService: TrackingService
}
