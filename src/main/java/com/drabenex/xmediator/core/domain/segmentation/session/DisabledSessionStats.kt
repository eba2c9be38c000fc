/*
 * Ignores every write, never emits on updates, and returns null for every report, so callers see
 * the same result as when no data is stored.
 */
package com.drabenex.xmediator.core.domain.segmentation.session

import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal class DisabledSessionStats : SessionStats {
    override val updates: Flow<Unit> = emptyFlow()
    /**
     * Ignoring the session also means no periodic end-time updates ever run.
     */
    override fun startSession(session: SessionInfo) = Unit
    override suspend fun saveConfiguration(configuration: SegmentationSessionConfiguration) = Unit
    override fun trackImpression(adType: AdType, price: Float) = Unit
    override fun trackClose(adType: AdType, duration: Long) = Unit
    override suspend fun getDailyReport(date: Long): SessionStatsReport? = null
    override suspend fun getSessionReport(): SessionStatsReport? = null
    override suspend fun getLifetimeReport(): SessionStatsReport? = null
}
