package com.drabenex.xmediator.core.domain.segmentation.stats.util

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class StatsUpdater(private val scope: CoroutineScope, private val dispatchers: CoroutineDispatchers) {
    private var job: Job? = null

    /** Runs [block] on the io dispatcher every [intervalMs]; a new call replaces the running schedule. */
    @Synchronized
    fun start(intervalMs: Long, block: suspend () -> Unit) {
        job?.cancel()
        job = scope.launch(dispatchers.io.value) {
            while (true) {
                delay(intervalMs)
                block()
            }
        }
    }
}
