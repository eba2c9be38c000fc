package com.drabenex.xmediator.core.infrastructure.providers

import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import java.util.ServiceLoader

/** The versions of the network adapters that the app includes, by network name. */
internal class AdapterVersionsProvider {
    @Volatile
    private var versions: Map<String, String> = emptyMap()

    /** Finds the adapters that declare themselves as `META-INF/services` entries of [Loadable]. */
    fun load(context: Context) {
        versions = ServiceLoader.load(Loadable::class.java, context.classLoader).associate { adapter ->
            val adapterPackage = adapter.javaClass.`package`
            adapterPackage!!.name.substringAfterLast('.') to (adapterPackage.implementationVersion ?: "unknown")
        }
    }

    fun getAdapterVersions(): Map<String, String> = versions
}
