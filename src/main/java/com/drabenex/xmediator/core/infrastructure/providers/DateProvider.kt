/*
 * Reads the wall clock as milliseconds since the Unix epoch.
 */
package com.drabenex.xmediator.core.infrastructure.providers

internal class DateProvider {
    fun now(): Long = System.currentTimeMillis()
}
