/*
 * Clock used by CappingConfigurator; its values follow changes to the device clock.
 */
package com.drabenex.xmediator.core.domain.core

/** Wall-clock milliseconds. */
class CoreTimeProvider : TimeProvider {
    override fun now(): Long = System.currentTimeMillis()
}
