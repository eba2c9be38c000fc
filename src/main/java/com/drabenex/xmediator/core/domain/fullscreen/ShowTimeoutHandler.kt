/*
 * Runs a one-shot timer that calls onTimeout after delayMs unless stop cancels it first. onEvent
 * stops it for every event except CLICK and EARN_REWARD, which do not end the wait.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Calls onTimeout when no event that ends the wait for a show arrives within [delayMs]. */
class ShowTimeoutHandler(tag: String, private val delayMs: Long, private val dispatchers: CoroutineDispatchers) {
    enum class Event { SHOW, IMPRESSION, DISMISS, FAIL_SHOW, CLICK, EARN_REWARD }

    private var job: Job? = null

    fun start(onTimeout: () -> Unit) {
        // The scope has no parent job, so only stop ends this timer early.
        job = CoroutineScope(dispatchers.default.value).launch {
            delay(delayMs)
            onTimeout()
        }
    }

    fun onEvent(event: Event) {
        if (event != Event.CLICK && event != Event.EARN_REWARD) stop()
    }

    fun stop() {
        job?.cancel()
    }
}
