/*
 * Serves ads by running a full load on every request and holds nothing between requests. A
 * placement must be registered with its cache type, as AdProviderFactory does, before getWaterfall
 * is called for it.
 */
package com.drabenex.xmediator.core.domain.adprovider.manual

import android.app.Application
import com.drabenex.xmediator.core.domain.adprovider.AdProviderService
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRequest
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.WaterfallCache
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import java.util.concurrent.ConcurrentHashMap

/** Loads a fresh waterfall on each request. */
internal class ManualAdProvider(
    application: Application,
    private val loader: ManualAdLoader,
    waterfallCache: WaterfallCache,
    dispatchers: CoroutineDispatchers,
) : AdProviderService() {
    /**
     * Latest cache type per placement; a second register for the same id overwrites the first.
     */
    private val adTypes = ConcurrentHashMap<String, AdCacheType>()

    /** Records the ad type that [placementId] is requested as. */
    fun register(placementId: String, adCacheType: AdCacheType) {
        adTypes[placementId] = adCacheType
    }

    /**
     * getValue throws for a placement never registered. Otherwise the load uses the registered
     * type with the request's id and custom properties.
     */
    override suspend fun getWaterfall(adRequest: AdRequest): Either<WaterfallError, WaterfallLoaded> =
        loader.load(adTypes.getValue(adRequest.placementId), adRequest.placementId, adRequest.customProperties)

    /** Nothing is held, so nothing is replaced. */
    override fun consume(placementId: String) = Unit
}
