/*
 * Contract for storing sessions along with their ad impressions and closes, and for reading
 * reports per day, per session or over the whole lifetime.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository

import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal interface SessionStatsRepository {
    suspend fun addSession(sessionInfo: SessionInfo)
    fun updateSession(sessionInfo: SessionInfo)
    suspend fun trackImpression(sessionInfo: SessionInfo, adType: AdType, price: Float)
    suspend fun trackClose(sessionInfo: SessionInfo, adType: AdType, value: Long)
    /**
     * DefaultSessionStats passes the day start in epoch ms shifted by the local offset, together
     * with that offset in ms.
     */
    suspend fun getDailyReport(date: Long, offset: Long): SessionStatsReport?
    suspend fun getSessionReport(sessionId: String): SessionStatsReport?
    suspend fun getLifetimeReport(): SessionStatsReport?
}
