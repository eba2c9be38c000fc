/*
 * Records ad impressions in the Room-backed repository in the background, and signals each
 * successful save on updates. recordImpression stamps the record with the core time and the
 * current session id, using an empty id when no session exists. It then returns at once while an
 * IO coroutine saves the record. Reads go straight to the repository.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions

import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room.ImpressionsRoomRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.segmentationStats
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class DatabaseImpressionsSegmentation(
    private val impressionsRoom: ImpressionsRoomRepository,
    private val coreTimeProvider: CoreTimeProvider,
    private val sessionManager: SessionManager,
) : ImpressionsSegmentation {
    /**
     * SupervisorJob keeps one failed save from cancelling the scope, so later saves still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * One extra slot with DROP_OLDEST makes tryEmit always succeed; a burst of saves can reach a
     * slow collector as a single signal.
     */
    private val _updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val updates: Flow<Unit> = _updates

    override fun recordImpression(adType: AdType, adSpace: String?) {
        val record = ImpressionRecord(adType, adSpace, coreTimeProvider.now(), sessionManager.currentSession?.sessionId.orEmpty())
        scope.launch {
            try {
                impressionsRoom.save(record)
                // Emits only after the insert returns, so a collector that re-reads impressions
                // sees the new row.
                _updates.tryEmit(Unit)
            } catch (e: Exception) {
                // A failed save is only logged; the caller has already returned and is never told.
                XMediatorLogger.warning(Category.segmentationStats) { "Error recording impression: ${e.message}" }
            }
        }
    }

    override suspend fun impressions(): List<ImpressionRecord> = impressionsRoom.impressions()
}
