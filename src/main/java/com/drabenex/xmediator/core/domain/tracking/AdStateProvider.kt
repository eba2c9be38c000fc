package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryStore

internal class AdStateProvider(private val adRepositoryStore: AdRepositoryStore) {
    /** Whether the ad repository holds a loaded ad for [placementId]. */
    suspend fun hasAd(placementId: String): Boolean = adRepositoryStore.hasAd(placementId)
}
