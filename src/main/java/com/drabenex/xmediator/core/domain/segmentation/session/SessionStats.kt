package com.drabenex.xmediator.core.domain.segmentation.session

import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlinx.coroutines.flow.Flow

/** Statistics of the app's sessions: impressions with their price and closes with their duration. */
internal interface SessionStats {
    /** Emits after each change to the stored statistics. */
    val updates: Flow<Unit>

    fun startSession(session: SessionInfo)
    suspend fun saveConfiguration(configuration: SegmentationSessionConfiguration)
    fun trackImpression(adType: AdType, price: Float)
    fun trackClose(adType: AdType, duration: Long)

    /** The report of the day that holds [date] (epoch ms). */
    suspend fun getDailyReport(date: Long): SessionStatsReport?
    suspend fun getSessionReport(): SessionStatsReport?
    suspend fun getLifetimeReport(): SessionStatsReport?
}
