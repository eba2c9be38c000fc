package com.drabenex.xmediator.core.domain.core

import android.os.SystemClock

/** Monotonic milliseconds, unaffected by changes to the device clock. */
internal class LatencyFixTimeProvider : TimeProvider {
    override fun now(): Long = SystemClock.elapsedRealtime()
}
