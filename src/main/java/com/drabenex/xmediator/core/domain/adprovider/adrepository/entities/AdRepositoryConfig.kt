package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

/** The placements that the ad repository keeps loaded, per ad type. */
internal data class AdRepositoryConfig(val cacheConfigs: List<AdCacheConfig> = emptyList()) {
    data class AdCacheConfig(val adCacheType: AdCacheType, val placements: List<AdCachePlacement>)
}
