package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.AdProviderService
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRequest
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import com.drabenex.xmediator.core.infrastructure.repositories.RepositoryLocator
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

/** The ad repository as ads see it: serves the held ad of a placement and reloads it once used. */
internal class AdRepositoryManager(
    dispatchers: CoroutineDispatchers,
    adRepositoryStore: AdRepositoryStore,
    private val adRepositoryProvider: AdRepositoryProvider,
) : AdProviderService() {
    /** The ad type under which the ad repository config lists [placementId]; null when it does not. */
    fun cacheTypeOf(placementId: String): AdCacheType? = RepositoryLocator.adRepositoryConfig.cacheConfigs
        .firstOrNull { config -> config.placements.any { it.placementId == placementId } }?.adCacheType

    fun refill(adCacheType: AdCacheType, placementId: String) = adRepositoryProvider.refill(adCacheType, placementId)

    override suspend fun getWaterfall(adRequest: AdRequest): Either<WaterfallError, WaterfallLoaded> =
        adRepositoryProvider.get(cacheTypeOf(adRequest.placementId)!!, adRequest)

    override fun consume(placementId: String) = refill(cacheTypeOf(placementId)!!, placementId)
}
