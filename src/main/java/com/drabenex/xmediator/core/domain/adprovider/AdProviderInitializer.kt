/*
 * Passes the ad repository config straight to the repository initializer, which starts a refill
 * for every listed placement.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryInitializer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig

internal class AdProviderInitializer(private val adRepositoryInitializer: AdRepositoryInitializer) {
    fun initialize(config: AdRepositoryConfig) = adRepositoryInitializer.initialize(config)
}
