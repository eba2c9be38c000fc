/*
 * Receives one ad's events and, when the event filter accepts them, builds each with
 * AdEventFactory and queues it in the batch tracker. It also saves event-viewer entries.
 * Fire-and-forget calls launch on a private scope whose failures are logged rather than thrown.
 * sendEarnedReward and sendImpressionError instead suspend in the caller, which waits until the
 * event is built and queued.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.fullscreen.ShowMetrics
import com.drabenex.xmediator.core.domain.tracking.batch.BatchTracking
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCacheStore
import com.drabenex.xmediator.core.infrastructure.providers.DateProvider
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * One ad's events: each accepted event is built and handed to [batchTracking]. EarnedReward and
 * ImpressionError are sent only by [sendEarnedReward] / [sendImpressionError]; [trackEvent] skips them.
 */
internal class AdEventTracker(
    private val adEventFactory: AdEventFactory,
    private val eventFilter: EventFilter,
    private val batchTracking: BatchTracking,
    override val payloadFactory: EventPayloadFactory,
    private val saveViewerEvent: SaveViewerEvent,
    uuid: String?,
    instanceCacheStore: InstanceCacheStore,
    dateProvider: DateProvider,
    dispatchers: CoroutineDispatchers,
) : NotifierService() {
    /**
     * Falls back to the placement id when no uuid is given.
     */
    override val outputId: String = uuid ?: payloadFactory.placementId

    /**
     * The SupervisorJob keeps one failed event from cancelling the rest, and the handler logs each
     * failure as a warning.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + dispatchers.default.value + CoroutineExceptionHandler { _, e ->
            XMediatorLogger.warning(Category("TRACKING")) { "Event not tracked: $e" }
        }
    )

    override fun registerEvent(id: String, lifecycleId: String?, type: ViewerEvent.Type, payload: Map<String, Any?>) =
        saveViewerEvent(id, lifecycleId, type, payload)

    /**
     * The filter is checked before launching, so a rejected event never runs its block.
     */
    override fun launchNotification(event: TrackingEvent, block: suspend () -> Unit) {
        if (eventFilter.accepts(event)) scope.launch { block() }
    }

    override fun trackEvent(event: TrackingEvent, loadResult: WaterfallResult, metrics: ShowMetrics) {
        // These two events are sent only through the suspend senders below, so trackEvent ignores
        // them.
        if (event == TrackingEvent.EarnedReward || event == TrackingEvent.ImpressionError) return
        // Launched so the caller returns at once while the event is built on the default
        // dispatcher.
        scope.launch { track(event, loadResult, metrics) }
    }

    /**
     * This runs in the caller's coroutine, so an exception reaches the caller instead of the
     * scope's handler.
     */
    override suspend fun sendEarnedReward(loadResult: WaterfallResult, metrics: ShowMetrics, adSpace: String?) =
        track(TrackingEvent.EarnedReward, loadResult, metrics, adSpace)

    override suspend fun sendImpressionError(
        loadResult: WaterfallResult,
        metrics: ShowMetrics,
        stats: IsReadyStats?,
        adSpace: String,
    ) = track(TrackingEvent.ImpressionError, loadResult, metrics, adSpace, stats)

    override fun destroyed(loadResult: WaterfallResult?) {
        // The load result may be null, and then the lifecycle and instance fields of the event are
        // null.
        scope.launch { track(TrackingEvent.Destroy, loadResult) }
    }

    private suspend fun track(
        event: TrackingEvent,
        loadResult: WaterfallResult?,
        metrics: ShowMetrics? = null,
        adSpace: String? = null,
        stats: IsReadyStats? = null,
    ) {
        // The filter is checked again here because the suspend senders reach track without going
        // through launchNotification.
        if (!eventFilter.accepts(event)) return
        // The event is keyed by payloadFactory's placement id, not outputId, even when a uuid was
        // given.
        batchTracking.track(adEventFactory.create(event, payloadFactory.placementId, loadResult, metrics, adSpace, stats))
    }
}
