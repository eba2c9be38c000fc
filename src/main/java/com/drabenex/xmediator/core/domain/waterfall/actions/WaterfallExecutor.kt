/*
 * Runs one waterfall response by trying each listed instance in order. Each instance's network
 * adapter is created through the mediation provider and loaded on the main thread, and the first
 * fill stops the loop. The result records every instance attempted, the winning instance if any,
 * and the lifecycle id. The loaded adapter is returned alongside the result so the caller can show
 * it.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.MediationCache
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInstance
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponseDto
import com.drabenex.xmediator.core.infrastructure.repositories.WaterfallRequestRepository
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** Tries a waterfall's instances in order through their network adapters; the first fill wins. */
internal class WaterfallExecutor(
    private val uuid: String,
    private val application: Application,
    private val adType: AdType,
    size: Banner.Size?,
    private val dispatchers: CoroutineDispatchers,
    private val mediationCore: CachingMediationNetworkWrapperProvider,
    waterfallRequestRepository: WaterfallRequestRepository,
    mediationCache: MediationCache,
) {
    /** The waterfall's result and the adapter instance holding the ad, null on no fill. */
    suspend fun execute(placementId: String, waterfall: WaterfallResponseDto): Pair<WaterfallResult, Loadable?> {
        // Every instance is added to attempts, including skipped ones, so the result lists each
        // instance in the order it was tried.
        val attempts = mutableListOf<WaterfallInstance>()
        var filled: Loadable? = null
        for (dto in waterfall.instances.orEmpty()) {
            val instance = WaterfallInstance(WaterfallInstance.Network(dto.network), dto.instanceId, dto.ecpm, params = dto.params.orEmpty())
            attempts += instance
            // This is null when no adapter is known for the network; the instance is then logged
            // and skipped.
            val newLoadable = mediationCore.get(dto.network)
            if (newLoadable == null) {
                XMediatorLogger.warning(Category("WATERFALL")) { "No adapter for network ${dto.network}, instance skipped" }
                continue
            }
            // A new adapter object is made for each instance, so a failed one can be destroyed
            // without affecting the next.
            val loadable = newLoadable()
            if (load(loadable, instance)) {
                filled = loadable
                break
            }
        }
        // Falls back to this executor's uuid when the server gave no lifecycle id.
        val lifecycle = WaterfallResult.Lifecycle(waterfall.lifecycleId ?: uuid)
        // On a fill, the winning instance is the last one attempted, because the loop breaks right
        // after it. With no fill, the instance is null.
        return WaterfallResult(placementId, adType, lifecycle, filled?.let { attempts.last() }, attempts) to filled
    }

    /** Loads [instance] on the main thread; a loadable that fails is destroyed. */
    private suspend fun load(loadable: Loadable, instance: WaterfallInstance): Boolean = withContext(dispatchers.main.value) {
        // Suspends until the adapter reports, and resumes only once: the isActive check ignores a
        // second callback or one that arrives after cancellation. If neither callback comes, this
        // waits until the caller's coroutine is cancelled.
        val filled = suspendCancellableCoroutine<Boolean> { continuation ->
            loadable.setLoadListener(object : Loadable.Listener {
                override fun onLoaded() = finish(true)

                override fun onFailedToLoad(reason: String) = finish(false)

                fun finish(result: Boolean) {
                    if (continuation.isActive) continuation.resume(result)
                }
            })
            // load is called after the listener is set, so a callback fired during load is not
            // missed.
            loadable.load(application, instance)
        }
        // Failed adapters are destroyed here, while a filled one is returned to the caller still
        // alive.
        if (!filled) loadable.destroy()
        filled
    }
}
