package com.drabenex.xmediator.core.domain.fullscreen.close

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.ShowTimeoutHandler
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category

/**
 * Reports a missing close once: when the polled activity, after being covered by the ad, is in
 * front again, or when [networkDelay] passes, without a dismissal.
 */
class CloseDetector(tag: String, private val networkDelay: Long, dispatchers: CoroutineDispatchers) {
    var activity: Activity? = null
    var onCloseDetected: () -> Unit = {}
    var closeReceived = false
    internal var poller: ActivityPoller? = null
    private var covered = false

    fun onPoll(inFront: Boolean, elapsed: Long) {
        if (closeReceived) return
        if (!inFront) covered = true
        if (covered && inFront || elapsed >= networkDelay) {
            closeReceived = true
            stop()
            onCloseDetected()
        }
    }

    fun onEvent(event: ShowTimeoutHandler.Event) {
        if (event == ShowTimeoutHandler.Event.DISMISS) {
            closeReceived = true
            stop()
        }
    }

    fun stop() {
        poller?.stop()
    }

    companion object {
        val LOG_CATEGORY = Category("CLOSE_DETECTOR")
    }
}
