/*
 * Counts waterfall requests and fills per placement in hourly buckets kept in Room, and reads back
 * each placement's totals for the last 24 hours. Writes are launched on a private scope and not
 * awaited, so a read made right after track may not see them yet.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.infrastructure.room.LocalStatsEntity
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Waterfall requests and fills per placement and epoch hour, kept in Room. */
internal class LocalStats(
    database: XMediatorDatabase,
    sessionManager: SessionManager,
    private val ioContext: CoroutineContext,
    private val epochHour: () -> Long,
) {
    private val dao = database.localStatsDao()
    /**
     * The SupervisorJob keeps one failed write from cancelling the scope and every write after it.
     */
    private val scope = CoroutineScope(ioContext + SupervisorJob())

    fun track(placementId: String, fill: Boolean) {
        // The hour is read before launching, so the event lands in the hour it was tracked rather
        // than the hour the write runs.
        val hour = epochHour()
        scope.launch {
            // Makes sure a zero row for this placement and hour is in place before the increment
            // below.
            dao.insert(LocalStatsEntity(placementId, hour, 0, 0))
            // A fill bumps only the fill count, not the request count.
            if (fill) dao.addFill(placementId, hour) else dao.addRequest(placementId, hour)
        }
    }

    /** The last 24 hours: each placement id to its request and fill counts. */
    suspend fun requestStats(): Map<String, Any?> = withContext(ioContext) {
        // At hour 1000 this asks for rows since hour 977, and 977 through 1000 is 24 hourly
        // buckets. Rows are then summed per placement.
        dao.since(epochHour() - 23).groupBy { it.placementId }.mapValues { (_, rows) ->
            mapOf("requests" to rows.sumOf { it.requests }, "fills" to rows.sumOf { it.fills })
        }
    }
}
