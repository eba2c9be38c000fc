package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.fullscreen.ShowMetrics
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent

/** Where an ad's controller and notifier report what happens to the ad. */
abstract class NotifierService {
    /** The id under which events without a load result are shown in the event viewer. */
    internal abstract val outputId: String
    internal abstract val payloadFactory: EventPayloadFactory

    internal abstract fun registerEvent(id: String, lifecycleId: String?, type: ViewerEvent.Type, payload: Map<String, Any?>)

    /** Runs [block] when the event filter lets [event] through. */
    internal abstract fun launchNotification(event: TrackingEvent, block: suspend () -> Unit)

    internal abstract fun trackEvent(event: TrackingEvent, loadResult: WaterfallResult, metrics: ShowMetrics)

    internal abstract suspend fun sendEarnedReward(loadResult: WaterfallResult, metrics: ShowMetrics, adSpace: String?)

    internal abstract suspend fun sendImpressionError(loadResult: WaterfallResult, metrics: ShowMetrics, stats: IsReadyStats?, adSpace: String)

    internal abstract fun destroyed(loadResult: WaterfallResult?)
}
