/*
 * Serves waterfall responses from a cache keyed by session, ad type and placement, and calls the
 * API only on a miss.
 */
package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.infrastructure.api.WaterfallApi
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponseDto

/** Asks [api] for a waterfall unless [readCache] holds one for the session, ad type and placement. */
internal class CachedWaterfallDataSource(
    private val api: WaterfallApi,
    private val readCache: ApiCache,
    private val writeCache: ApiCache,
    private val sessionManager: SessionManager,
) {
    suspend fun waterfall(request: WaterfallRequestDto): WaterfallResponseDto {
        // With no current session, the key starts with the text null, for example
        // null/banner/main. All requests made outside a session therefore share entries.
        val key = "${sessionManager.currentSession?.sessionId}/${request.adType}/${request.placementId}"
        // Lookups use readCache but answers are stored in writeCache, so a stored answer is only
        // read back if both are the same ApiCache. A failing API call throws and stores nothing.
        return readCache.get(key) ?: api.waterfall(request).also { writeCache.put(key, it) }
    }
}
