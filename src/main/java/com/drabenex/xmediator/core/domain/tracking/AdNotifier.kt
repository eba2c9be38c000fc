/*
 * Follows one filled ad from fill to close. Each callback records timing state and reports a
 * tracking event with the current ShowMetrics to notifierService. Impressions and closes also go
 * to trackingService for the session stats. The constructor itself reports Fill, so an instance
 * stands for an ad that has already filled.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.fullscreen.ShowMetrics
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import java.util.UUID

/** Tracks what happens to one filled ad, from its fill to its close. Times are in ms. */
class AdNotifier internal constructor(
    val waterfallLoaded: WaterfallLoaded,
    val notifierService: NotifierService,
    val clock: TimeProvider,
    val isReadyTracker: IsReadyTracker?,
    private val trackingService: TrackingService,
) {
    var loadPerceivedTime: Long? = null
    var fillTimestamp: Long? = null
    var timeSinceFill: Long? = null
    var timeToShow: Long? = null
    /**
     * Set by onShowInvoked; onClose measures the shown duration from this value.
     */
    var showInvokedTimestamp = 0L
    var impressionInfo: AdapterImpressionInfo? = null
    var adSpace: String? = null

    init {
        // Fill is reported before a caller can set the public timing fields, so its metrics carry
        // their initial nulls.
        track(TrackingEvent.Fill)
    }

    fun onShowInvoked(adSpace: String) {
        this.adSpace = adSpace
        showInvokedTimestamp = clock.now()
        // This is null while fillTimestamp is unset. For example, a fill at 1000 and a show at
        // 4500 give 3500.
        timeSinceFill = fillTimestamp?.let { showInvokedTimestamp - it }
        track(TrackingEvent.ShowInvoked)
    }

    /** Returns the new impression's id. */
    fun onImpression(info: AdapterImpressionInfo?): String {
        impressionInfo = info
        // Reported after the info above is stored, so both the event and the session stats see the
        // same revenue.
        track(TrackingEvent.Impression)
        trackingService.trackImpression(loadResult(), adSpace)
        // A fresh random id on every call; it is not kept here.
        return UUID.randomUUID().toString()
    }

    fun onClick() = track(TrackingEvent.Click)

    /** [forced] is true when the close was detected rather than reported by the network. */
    fun onClose(forced: Boolean?) {
        track(TrackingEvent.Close, forced = forced)
        // The duration runs from show invocation to close; for example, a show at 10000 and a
        // close at 25000 give 15000.
        trackingService.trackClose(loadResult().adType, clock.now() - showInvokedTimestamp)
    }

    fun onShowError(error: ShowError) = track(TrackingEvent.ShowError, error)

    /**
     * Rebuilt on every call, so each event carries the latest impression info.
     */
    private fun loadResult() = waterfallLoaded.loadResult().withImpressionInfo(impressionInfo)

    private fun track(event: TrackingEvent, error: ShowError? = null, forced: Boolean? = null) = notifierService.trackEvent(
        event,
        loadResult(),
        ShowMetrics(timeToShow, timeSinceFill, error, loadPerceivedTime, forced),
    )
}
