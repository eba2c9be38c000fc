/*
 * Wraps the fullscreen controller of one placement. Each read of loadResult maps the controller's
 * current waterfall to the public LoadResult, so it is null while no waterfall exists and changes
 * when the controller runs a new one.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAdController
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResultMapper

/** The rewarded ad of one placement: a view of its controller. */
class Rewarded internal constructor(private val controller: FullscreenAdController) {
    interface Listener {
        fun onEarnedReward()
    }

    internal val loadResult: LoadResult?
        get() = controller.currentWaterfall?.let { WaterfallResultMapper.toLoadResult(it.loadResult()) }
}
