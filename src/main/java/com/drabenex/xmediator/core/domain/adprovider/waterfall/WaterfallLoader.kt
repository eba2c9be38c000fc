/*
 * Executes one waterfall response through WaterfallExecutor and records the outcome. The caller
 * gets the result paired with its loaded ad, or a NoFill error that still wraps the result, so
 * failure paths keep the run's details.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdCacheTracker
import com.drabenex.xmediator.core.domain.cache.WaterfallResultCache
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallExecutor
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponseDto

/** Runs one waterfall through the adapters and keeps its result in [waterfallResultCache]. */
internal class WaterfallLoader(
    private val waterfallExecutor: WaterfallExecutor,
    private val waterfallResultCache: WaterfallResultCache,
    timeProvider: TimeProvider,
    adCacheTracker: AdCacheTracker,
    uuid: String,
    adType: AdType,
    size: Banner.Size?,
) {
    suspend fun load(placementId: String, waterfall: WaterfallResponseDto): Either<WaterfallError, WaterfallLoaded> {
        val (result, loadable) = waterfallExecutor.execute(placementId, waterfall)
        // Cached before the fill check, so no-fill results are recorded too. A later result with
        // the same lifecycle id replaces the earlier one.
        waterfallResultCache.put(result)
        // A null loadable turns into NoFill; a non-null one is paired with the result in
        // WaterfallLoaded.
        return if (loadable != null) success(WaterfallLoaded(result, loadable)) else error(WaterfallError.NoFill(result))
    }
}
