/*
 * Supplies a fullscreen ad's clock, notifier service and tracking service to its AdNotifier
 * instances.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.core.TimeProvider

internal class FullscreenAdTracker(
    override val notifierService: NotifierService,
    override val clock: TimeProvider,
    override val trackingService: TrackingService,
) : AdNotifierProvider()
