/*
 * Routes each ad repository load to AdRepositoryLoader and passes the cache type, placement id and
 * custom properties through unchanged. Its result, success or error, is exactly the loader's
 * result, so repository loads follow the same request and waterfall path as manual ones.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import android.app.Application
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.WaterfallCache
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal class AdRepositoryService(
    application: Application,
    private val loader: AdRepositoryLoader,
    waterfallCache: WaterfallCache,
    dispatchers: CoroutineDispatchers,
) {
    suspend fun load(
        adCacheType: AdCacheType,
        placementId: String,
        customProperties: CustomProperties,
    ): Either<WaterfallError, WaterfallLoaded> = loader.load(adCacheType, placementId, customProperties)
}
