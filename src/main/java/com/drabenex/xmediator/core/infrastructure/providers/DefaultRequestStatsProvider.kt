/*
 * Supplies request stats from the stats service's local stats, or an empty map while there is no
 * local stats object.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.xmediator.core.domain.stats.StatsService
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestStatsProvider

internal class DefaultRequestStatsProvider(private val statsService: StatsService) : RequestStatsProvider {
    override suspend fun requestStats(): Map<String, Any?> = statsService.localStats?.requestStats() ?: emptyMap()
}
