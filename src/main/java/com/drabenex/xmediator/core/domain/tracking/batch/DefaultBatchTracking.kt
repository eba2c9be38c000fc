/*
 * Collects event maps in a list guarded by its own lock and posts them as one payload. A batch
 * goes out as soon as maxEvents are queued, or intervalMs after the batch's first event. Whichever
 * path empties the list also clears the timer, so the next event starts a new batch with a new
 * timer.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.domain.segmentation.stats.BehavioralStats
import com.drabenex.xmediator.core.infrastructure.repositories.BatchEventsRepository
import com.drabenex.xmediator.core.infrastructure.repositories.TrackingSettings
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Posts the pending events when there are maxEvents of them, or intervalMs after the first one. */
internal class DefaultBatchTracking(
    private val batchSettings: TrackingSettings.BatchSettings,
    private val repository: BatchEventsRepository,
    private val payloadFactory: BatchPayloadFactory,
    dispatchers: CoroutineDispatchers,
    private val behavioralStats: BehavioralStats,
) : BatchTracking {
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io.value)
    private val pending = mutableListOf<Map<String, Any?>>()
    private var timer: Job? = null

    override fun track(event: Map<String, Any?>) {
        // The batch is chosen under the lock but posted after the lock is released.
        val batch = synchronized(pending) {
            pending.add(event)
            if (pending.size < batchSettings.maxEvents) {
                // Only a batch's first event starts the timer. With intervalMs at 5000, events at
                // 0, 1000 and 3000 ms are posted together at 5000.
                if (timer == null) timer = scope.launch {
                    delay(batchSettings.intervalMs)
                    post(synchronized(pending) { takePending() })
                }
                emptyList<Map<String, Any?>>()
            } else {
                // Reaching maxEvents cancels the waiting timer. With maxEvents at 3, the third
                // event posts all three events at once.
                timer?.cancel()
                takePending()
            }
        }
        post(batch)
    }

    /** Called holding the lock on [pending]. */
    private fun takePending(): List<Map<String, Any?>> {
        timer = null
        // Copies the list before clearing it, so the posted list is not affected by later adds.
        return pending.toList().also { pending.clear() }
    }

    private fun post(events: List<Map<String, Any?>>) {
        // A timer can fire after a full batch was already taken, so empty batches are dropped
        // here.
        if (events.isEmpty()) return
        scope.launch {
            // A failing stats report does not hold back the events; the batch is sent with null
            // stats.
            val stats = runCatching { behavioralStats.getReport() }.getOrNull()
            repository.send(payloadFactory.build(events, stats))
        }
    }
}
