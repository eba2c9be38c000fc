/*
 * Holds the single row a report query returns; Room fills it because the query's column aliases
 * match these property names. The extension below turns that row into the domain
 * SessionStatsReport, with one AdTypeStats entry per ad type.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport.AdTypeStats
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/** The sums of the session rows that a report query selects. */
internal data class SessionStatsReportRow(
    val sessionCount: Int,
    val activeTime: Long,
    val totalTime: Long,
    val bannerImpressions: Int,
    val bannerSumEcpm: Double,
    val interstitialImpressions: Int,
    val interstitialSumEcpm: Double,
    val interstitialCloses: Int,
    val interstitialSumDuration: Long,
    val appOpenImpressions: Int,
    val appOpenSumEcpm: Double,
    val appOpenCloses: Int,
    val appOpenSumDuration: Long,
    val rewardedImpressions: Int,
    val rewardedSumEcpm: Double,
    val rewardedCloses: Int,
    val rewardedSumDuration: Long,
)

/**
 * Banners get null closes and durations because the entity has no banner close columns. The other
 * three types pass their zeros through as zeros, so null means not tracked and 0 means none
 * happened. The map always holds exactly these four ad types.
 */
internal fun SessionStatsReportRow.toSessionStatsReport() = SessionStatsReport(
    sessionCount = sessionCount,
    activeTime = activeTime,
    totalTime = totalTime,
    adTypeStats = mapOf(
        AdType.BANNER to AdTypeStats(bannerImpressions, bannerSumEcpm, null, null),
        AdType.INTERSTITIAL to AdTypeStats(interstitialImpressions, interstitialSumEcpm, interstitialCloses, interstitialSumDuration),
        AdType.APP_OPEN to AdTypeStats(appOpenImpressions, appOpenSumEcpm, appOpenCloses, appOpenSumDuration),
        AdType.REWARDED to AdTypeStats(rewardedImpressions, rewardedSumEcpm, rewardedCloses, rewardedSumDuration),
    ),
)
