package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One session with its impression and close counters per ad type (banners have no close counter). */
@Entity(tableName = "session_stats")
internal data class SessionStatsEntity(
    @PrimaryKey val sessionId: String,
    val userId: String,
    val startedAt: Long,
    val endedAt: Long,
    val bannerImpressions: Int = 0,
    val bannerSumEcpm: Double = 0.0,
    val interstitialImpressions: Int = 0,
    val interstitialSumEcpm: Double = 0.0,
    val interstitialCloses: Int = 0,
    val interstitialSumDuration: Long = 0,
    val appOpenImpressions: Int = 0,
    val appOpenSumEcpm: Double = 0.0,
    val appOpenCloses: Int = 0,
    val appOpenSumDuration: Long = 0,
    val rewardedImpressions: Int = 0,
    val rewardedSumEcpm: Double = 0.0,
    val rewardedCloses: Int = 0,
    val rewardedSumDuration: Long = 0,
)
