package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

/** A filled waterfall and the adapter instance holding the loaded ad. */
class WaterfallLoaded internal constructor(
    private val result: WaterfallResult,
    private val loadable: Loadable,
) {
    fun loadResult(): WaterfallResult = result

    internal fun adapter(): Loadable = loadable

    internal fun loadable(): Loadable = loadable
}
