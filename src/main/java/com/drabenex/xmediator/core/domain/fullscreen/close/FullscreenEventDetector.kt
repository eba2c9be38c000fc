package com.drabenex.xmediator.core.domain.fullscreen.close

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.ShowTimeoutHandler
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category

/**
 * Reports, once each, a missing show (no show event within [delay]) and a missing close (the
 * polled activity in front again after being covered, or [networkDelay] passed, without a
 * dismissal).
 */
class FullscreenEventDetector(
    tag: String,
    private val delay: Long,
    private val networkDelay: Long,
    dispatchers: CoroutineDispatchers,
) {
    var activity: Activity? = null
    var onMissingShowDetected: () -> Unit = {}
    var onMissingCloseDetected: () -> Unit = {}
    var showReceived = false
    var closeReceived = false
    var dismissReceived = false
    internal var poller: ActivityPoller? = null
    private var covered = false

    fun shouldPoll(): Boolean = !dismissReceived && !closeReceived

    fun onPoll(inFront: Boolean, elapsed: Long) {
        if (dismissReceived) return
        if (!inFront) covered = true
        if (!showReceived && elapsed >= delay) {
            // Counted as received so the missing show is reported once.
            showReceived = true
            onMissingShowDetected()
        }
        if (!closeReceived && (covered && inFront || elapsed >= networkDelay)) {
            closeReceived = true
            onMissingCloseDetected()
        }
    }

    fun onEvent(event: ShowTimeoutHandler.Event) {
        if (event == ShowTimeoutHandler.Event.DISMISS || event == ShowTimeoutHandler.Event.FAIL_SHOW) {
            dismissReceived = true
            stop()
        } else {
            showReceived = true
        }
    }

    fun stop() {
        poller?.stop()
    }

    companion object {
        val LOG_CATEGORY = Category("FULLSCREEN_EVENT_DETECTOR")
    }
}
