package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.core.TimeProvider
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** The isReady counts of one load; elapsed times are measured from [startTime], the load's start. */
class IsReadyTracker {
    val clock: TimeProvider = CoreTimeProvider()
    val startTime: Duration = clock.now().milliseconds
    var readyTrueCount = 0
    var readyFalseCount = 0
    var failedShowAttempts = 0
    var firstIsReadyElapsed: Duration? = null
    var lastIsReadyElapsed: Duration? = null
}
