package com.drabenex.xmediator.core.infrastructure.providers

/** Finds a network's adapter class, `com.drabenex.xmediator.mediation.<network>.<Network>Adapter`. */
internal class MediationNetworkProvider {
    /** Null when the app does not include the adapter. */
    fun find(network: String): Class<*>? {
        val name = network.lowercase()
        return runCatching {
            Class.forName("com.drabenex.xmediator.mediation.$name.${name.replaceFirstChar { it.uppercase() }}Adapter")
        }.getOrNull()
    }
}
