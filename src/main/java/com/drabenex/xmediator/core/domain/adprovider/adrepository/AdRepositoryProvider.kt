/*
 * Serves one held ad per placement and loads one when none is held. get and refill lock the same
 * per-placement mutex, so the store check and the load that follows it run as one unit for that
 * placement.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRequest
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Hands out the ad held in the store or loads one; one load per placement at a time. */
internal class AdRepositoryProvider(
    dispatchers: CoroutineDispatchers,
    private val adRepositoryStore: AdRepositoryStore,
    private val adRepositoryService: AdRepositoryService,
) {
    /**
     * SupervisorJob keeps one failed refill from cancelling the scope and the other refills.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.default.value)
    /**
     * One mutex per placement id, so loads for different placements can run at the same time.
     */
    private val locks = ConcurrentHashMap<String, Mutex>()

    /**
     * Waits for the placement's lock, so a get made during a refill can receive the ad that refill
     * stores.
     */
    suspend fun get(adCacheType: AdCacheType, adRequest: AdRequest): Either<WaterfallError, WaterfallLoaded> =
        lock(adRequest.placementId).withLock {
            // take removes the ad, so each held ad is served once. With none held, a fresh load
            // runs with the caller's custom properties, and its success or error goes back to the
            // caller without being stored.
            adRepositoryStore.take(adRequest.placementId)?.let { success(it) }
                ?: adRepositoryService.load(adCacheType, adRequest.placementId, adRequest.customProperties)
        }

    /** Loads an ad into the store for [placementId] unless it holds one. */
    fun refill(adCacheType: AdCacheType, placementId: String) {
        scope.launch {
            lock(placementId).withLock {
                // Checked under the lock, so repeated refill calls for one placement load at most
                // one ad while one is held.
                if (adRepositoryStore.hasAd(placementId)) return@withLock
                // Background loads carry empty custom properties. A failure is only logged, which
                // leaves the slot empty for the next get to load.
                when (val result = adRepositoryService.load(adCacheType, placementId, CustomProperties())) {
                    is Either.Success -> adRepositoryStore.put(placementId, result.value)
                    is Either.Error -> XMediatorLogger.warning(Category("AD_REPOSITORY")) {
                        "$placementId not loaded: ${result.error}"
                    }
                }
            }
        }
    }

    /**
     * computeIfAbsent makes concurrent callers get the same Mutex for an id; mutexes are never
     * removed.
     */
    private fun lock(placementId: String): Mutex = locks.computeIfAbsent(placementId) { Mutex() }
}
