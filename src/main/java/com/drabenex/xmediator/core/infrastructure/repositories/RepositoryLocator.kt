package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig

internal object RepositoryLocator {
    /** Set by initialization from the init response; empty until then. */
    var adRepositoryConfig: AdRepositoryConfig = AdRepositoryConfig()
}
