package com.drabenex.xmediator.core.domain.fullscreen.close

import android.app.Activity
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val POLL_INTERVAL_MS = 500L

/**
 * Every [POLL_INTERVAL_MS] on the main thread, tells onPoll whether [activity] is in front
 * (has window focus) and how long polling has run. Stops at [maxTimeout], or once shouldPoll is
 * false, but never before [minRetentionTime].
 */
internal class ActivityPoller(
    private val tag: String,
    private val activity: Activity,
    private val dispatchers: CoroutineDispatchers,
    private val minRetentionTime: Long = 0,
    private val maxTimeout: Long,
    private val category: Category,
) {
    private var job: Job? = null

    fun start(onPoll: (inFront: Boolean, elapsed: Long) -> Unit) = start({ true }, onPoll)

    fun start(shouldPoll: () -> Boolean, onPoll: (inFront: Boolean, elapsed: Long) -> Unit) {
        job = CoroutineScope(dispatchers.main.value).launch {
            var elapsed = 0L
            while (elapsed < minRetentionTime || elapsed < maxTimeout && shouldPoll()) {
                delay(POLL_INTERVAL_MS)
                elapsed += POLL_INTERVAL_MS
                onPoll(activity.hasWindowFocus(), elapsed)
            }
            XMediatorLogger.debug(category) { "$tag polling ended after $elapsed ms" }
        }
    }

    fun stop() {
        job?.cancel()
    }
}
