package com.drabenex.xmediator.core.infrastructure.providers

import android.content.Context

/** The versions of the network adapters that the app includes, by network name. */
internal class AdapterVersionsProvider {
    @Volatile
    private var versions: Map<String, String> = emptyMap()

    /** Looks up the adapters of the networks this build mediates. */
    fun load(context: Context) {
        versions = NETWORKS.mapNotNull { network ->
            MediationNetworkProvider().find(network)?.let { network to (it.getPackage()?.implementationVersion ?: "unknown") }
        }.toMap()
    }

    fun getAdapterVersions(): Map<String, String> = versions

    private companion object {
        val NETWORKS = listOf("stubnet")
    }
}
