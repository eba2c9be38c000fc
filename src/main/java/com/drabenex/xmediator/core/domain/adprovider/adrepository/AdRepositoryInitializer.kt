/*
 * Fills the ad repository from its config by asking the manager to refill every listed placement
 * of every cache type.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryUtils

internal class AdRepositoryInitializer(
    private val adRepositoryManager: AdRepositoryManager,
    adRepositoryUtils: AdRepositoryUtils,
) {
    /** Loads an ad for each placement of [config] into the ad repository. */
    fun initialize(config: AdRepositoryConfig) {
        // Refills are launched and not awaited, so this returns at once; an empty config starts
        // nothing.
        config.cacheConfigs.forEach { cacheConfig ->
            cacheConfig.placements.forEach { adRepositoryManager.refill(cacheConfig.adCacheType, it.placementId) }
        }
    }
}
