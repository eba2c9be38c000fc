package com.drabenex.xmediator.core.domain.mediation

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.infrastructure.providers.MediationNetworkProvider
import java.util.concurrent.ConcurrentHashMap

/** Finds each network's adapter once and keeps its wrapper. */
internal class CachingMediationNetworkWrapperProvider(
    private val provider: MediationNetworkProvider,
    private val factory: MediationNetworkWrapperFactory,
) {
    private val wrappers = ConcurrentHashMap<String, () -> Loadable>()

    /** Creates a fresh adapter instance for [network] per call; null when the app has no adapter for it. */
    fun get(network: String): (() -> Loadable)? =
        wrappers[network] ?: provider.find(network)?.let(factory::create)?.also { wrappers[network] = it }
}
