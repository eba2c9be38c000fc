/*
 * Keeps per-session ad statistics in a repository and signals each change on updates. startSession
 * stores the session, prunes old sessions under the saved configuration, and starts a periodic job
 * that rewrites the session's end time. saveConfiguration stores new limits and calls
 * statsUpdater.start again with them. Impressions and closes are written in the background against
 * the current session, and are dropped when there is none. Reports read the repository by local
 * day, by current session, or over the whole lifetime.
 */
package com.drabenex.xmediator.core.domain.segmentation.session

import com.drabenex.xmediator.core.domain.banner.BannerRequestTracker
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SegmentationConfigRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SessionStatsRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase
import com.drabenex.xmediator.core.domain.segmentation.stats.util.StatsUpdater
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.TimeZone

internal class DefaultSessionStats(
    private val scope: CoroutineScope,
    bannerRequestTracker: BannerRequestTracker,
    private val statsUpdater: StatsUpdater,
    private val sessionManager: SessionManager,
    private val repository: SessionStatsRepository,
    private val configRepository: SegmentationConfigRepository,
    dispatchers: CoroutineDispatchers,
) : SessionStats {
    /**
     * One slot with DROP_OLDEST: tryEmit always succeeds, and several quick changes can reach a
     * collector as one signal.
     */
    private val _updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val updates: Flow<Unit> = _updates

    override fun startSession(session: SessionInfo) {
        scope.launch {
            val configuration = configRepository.getConfiguration()
            repository.addSession(session)
            // The cutoff is based on the session's start, not on the time the coroutine runs.
            prune(configuration, session.startedAt)
            // Signals once the session is stored and pruned, before the periodic updater begins.
            _updates.tryEmit(Unit)
            keepUpdated(session, configuration)
        }
    }

    override suspend fun saveConfiguration(configuration: SegmentationSessionConfiguration) {
        configRepository.saveConfiguration(configuration)
        // With no current session the configuration is only stored; the next startSession reads it
        // from the repository.
        sessionManager.currentSession?.let { keepUpdated(it, configuration) }
    }

    /**
     * Returns at once; nothing is written when no session has started.
     */
    override fun trackImpression(adType: AdType, price: Float) = write { repository.trackImpression(it, adType, price) }

    override fun trackClose(adType: AdType, duration: Long) = write { repository.trackClose(it, adType, duration) }

    override suspend fun getDailyReport(date: Long): SessionStatsReport? {
        // The zone's offset in ms at that instant, daylight saving included.
        val offset = TimeZone.getDefault().getOffset(date).toLong()
        // Shifting by the offset before flooring finds the local day start. For example, date
        // 90,000,000 with offset 3,600,000 gives floorDiv(93,600,000, 86,400,000) = 1, so
        // 86,400,000 is passed along with the offset; floorDiv also rounds negative sums down.
        return repository.getDailyReport(Math.floorDiv(date + offset, DAY_MS) * DAY_MS, offset)
    }

    /**
     * Null when no session has started.
     */
    override suspend fun getSessionReport(): SessionStatsReport? =
        sessionManager.currentSession?.let { repository.getSessionReport(it.sessionId) }

    override suspend fun getLifetimeReport(): SessionStatsReport? = repository.getLifetimeReport()

    private fun write(block: suspend (SessionInfo) -> Unit) {
        // The session is captured now, so a write queued before a new startSession still counts
        // against the old session.
        val session = sessionManager.currentSession ?: return
        scope.launch {
            block(session)
            _updates.tryEmit(Unit)
        }
    }

    /** Rewrites the session's end time every intervalUpdateTimeMs (StatsUpdater runs it off the main thread). */
    private fun keepUpdated(session: SessionInfo, configuration: SegmentationSessionConfiguration) =
        statsUpdater.start(configuration.intervalUpdateTimeMs) {
            // Copies the session captured at start, so only endedAt changes, set to wall-clock
            // time.
            repository.updateSession(session.copy(endedAt = System.currentTimeMillis()))
        }

    /** The repository contract has no delete, so the limits go to the DAO of the open database. */
    private suspend fun prune(configuration: SegmentationSessionConfiguration, now: Long) {
        // When no database instance is open, pruning is skipped without logging.
        val dao = SessionStatsDatabase.instance?.sessionStatsDao() ?: return
        try {
            // Seconds become ms: a start at T with 86,400 s retention passes the cutoff T −
            // 86,400,000.
            dao.deleteEndedBefore(now - configuration.maxRetentionTimeSeconds * 1000L)
            // Runs after the age cut, so the count limit is applied to the sessions that remain.
            dao.deleteBeyondLatest(configuration.maxRecords)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error removing old sessions: ${e.message}" }
        }
    }

    private companion object {
        /**
         * Milliseconds in a 24-hour day, used to floor dates to a day start.
         */
        const val DAY_MS = 86_400_000L
    }
}
