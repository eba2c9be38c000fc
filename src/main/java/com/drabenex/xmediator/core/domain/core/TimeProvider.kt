/*
 * Clock abstraction; CoreTimeProvider gives wall-clock and LatencyFixTimeProvider monotonic
 * milliseconds.
 */
package com.drabenex.xmediator.core.domain.core

interface TimeProvider {
    fun now(): Long
}
