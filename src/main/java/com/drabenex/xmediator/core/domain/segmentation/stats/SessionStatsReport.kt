/*
 * Holds aggregated session counts and times plus per-ad-type stats, and sums the stats of chosen
 * ad types. Requested types that have no entry in the map add nothing.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

data class SessionStatsReport(
    val sessionCount: Int,
    val activeTime: Long,
    val totalTime: Long,
    val adTypeStats: Map<AdType, AdTypeStats>,
) {
    /**
     * A null sumDuration counts as 0, so types {A, B} with 1200 and null give 1200.
     */
    fun sumDuration(fromAdTypes: Set<AdType>): Long {
        return adTypeStats.filterKeys { fromAdTypes.contains(it) }.values.sumOf { it.sumDuration ?: 0 }
    }

    fun sumEcpm(fromAdTypes: Set<AdType>): Double {
        // Adds up the stored eCPM sums, giving a total rather than an average.
        return adTypeStats.filterKeys { fromAdTypes.contains(it) }.values.sumOf { it.sumEcpm }
    }

    fun countImpressions(fromAdTypes: Set<AdType>): Int {
        return adTypeStats.filterKeys { fromAdTypes.contains(it) }.values.sumOf { it.impressions }
    }

    data class AdTypeStats(
        val impressions: Int,
        val sumEcpm: Double,
        val closes: Int?,
        val sumDuration: Long?
    )
}
