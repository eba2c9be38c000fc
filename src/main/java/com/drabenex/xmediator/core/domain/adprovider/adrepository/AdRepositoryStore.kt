package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import java.util.concurrent.ConcurrentHashMap

/** The ads that the ad repository holds loaded, one per placement. */
internal class AdRepositoryStore {
    private val ads = ConcurrentHashMap<String, WaterfallLoaded>()

    fun hasAd(placementId: String): Boolean = ads.containsKey(placementId)

    fun put(placementId: String, ad: WaterfallLoaded) {
        ads[placementId] = ad
    }

    /** Removes and returns the ad held for [placementId]. */
    fun take(placementId: String): WaterfallLoaded? = ads.remove(placementId)
}
