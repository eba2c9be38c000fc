/*
 * Decides which AdProviderService a placement's ad uses by comparing the requested cache type with
 * AdRepositoryManager.cacheTypeOf. Choosing the manual provider also records the placement's type
 * in it.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryManager
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.manual.ManualAdProvider
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal class AdProviderFactory(
    private val adRepositoryManager: AdRepositoryManager,
    private val manualAdProvider: ManualAdProvider,
    dispatchers: CoroutineDispatchers,
) {
    /** The ad repository when its config lists [placementId] for [adCacheType], else the manual provider. */
    fun create(adCacheType: AdCacheType, placementId: String): AdProviderService =
        if (adRepositoryManager.cacheTypeOf(placementId) == adCacheType) {
            // A placement listed under another type, such as REWARDED in the config but asked for
            // as INTERSTITIAL, falls to the manual branch instead.
            adRepositoryManager
        } else {
            // Registration must come first because ManualAdProvider.getWaterfall reads the type
            // with getValue, which throws for an unregistered placement.
            manualAdProvider.also { it.register(placementId, adCacheType) }
        }
}
