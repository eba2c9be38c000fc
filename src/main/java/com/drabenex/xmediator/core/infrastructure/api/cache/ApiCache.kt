package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponseDto

/** Waterfall responses by key; holds at most [maxSize] of them (0: none), dropping the oldest. */
internal class ApiCache(private val maxSize: Int) {
    private val responses = LinkedHashMap<String, WaterfallResponseDto>()

    @Synchronized
    fun get(key: String): WaterfallResponseDto? = responses[key]

    @Synchronized
    fun put(key: String, response: WaterfallResponseDto) {
        responses[key] = response
        if (responses.size > maxSize) responses.remove(responses.keys.first())
    }
}
