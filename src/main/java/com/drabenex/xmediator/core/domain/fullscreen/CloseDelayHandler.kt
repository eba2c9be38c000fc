/*
 * Defers an ad's dismiss callback. onDismiss stores the callback and runs it at once if every
 * required event is already in receivedEvents; otherwise it starts a one-second timer.
 * dispatchDismiss, called by the timer or by a caller, cancels the timer and runs the stored
 * callback at most once.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInstance
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val CLOSE_DELAY_MS = 1_000L

/**
 * Holds a dismissal until the required events (the impression, and the reward for rewarded ads)
 * have arrived, or at most [CLOSE_DELAY_MS].
 */
class CloseDelayHandler(adType: AdType, dispatchers: CoroutineDispatchers) {
    val requiredEvents: Set<TrackingEvent> =
        if (adType == AdType.REWARDED) setOf(TrackingEvent.Impression, TrackingEvent.EarnedReward)
        else setOf(TrackingEvent.Impression)
    val receivedEvents = mutableSetOf<TrackingEvent>()
    var pendingDismiss: (() -> Unit)? = null
    var delayJob: Job? = null
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the whole scope.
     */
    val scope = CoroutineScope(SupervisorJob() + dispatchers.default.value)

    fun onDismiss(instance: WaterfallInstance?, dismiss: () -> Unit) {
        pendingDismiss = dismiss
        if (receivedEvents.containsAll(requiredEvents)) {
            dispatchDismiss()
        } else {
            delayJob = scope.launch {
                delay(CLOSE_DELAY_MS)
                dispatchDismiss()
            }
        }
    }

    /** Runs the held dismissal, if any, once. */
    fun dispatchDismiss() {
        delayJob?.cancel()
        delayJob = null
        val dismiss = pendingDismiss ?: return
        // Cleared before the call, so a later timer or repeated dispatch finds nothing and the
        // callback runs only once.
        pendingDismiss = null
        dismiss()
    }
}
