package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult

/** The results of the waterfalls run, by lifecycle id. */
internal class WaterfallResultCache(private val storage: InMemoryCacheStorage) {
    fun put(result: WaterfallResult) {
        storage[result.lifecycle.id] = result
    }
}
