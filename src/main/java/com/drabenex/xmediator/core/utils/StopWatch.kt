/*
 * Measures time since startTime in the clock's units; startTime is set at construction and can be
 * reassigned to restart the count.
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.core.TimeProvider

class StopWatch(val clock: TimeProvider = CoreTimeProvider()) {
    var startTime: Long = clock.now()

    fun elapsed(): Long = clock.now() - startTime
}
