/*
 * Always returns an empty report, with no timeframe entries.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

internal class DisabledBehavioralStats : BehavioralStats {
    override suspend fun getReport(): Map<String, Any?> = emptyMap()
}
