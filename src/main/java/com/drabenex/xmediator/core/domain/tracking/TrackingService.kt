package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.segmentation.impressions.ImpressionsSegmentation
import com.drabenex.xmediator.core.domain.segmentation.session.SessionStats
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import kotlinx.coroutines.CoroutineScope

/** Hands each shown impression and close to the session stats and the impressions segmentation. */
internal class TrackingService(
    private val sessionStats: SessionStats,
    sessionEventTracker: SessionEventTracker,
    scope: CoroutineScope,
    private val impressionsSegmentation: ImpressionsSegmentation,
) {
    /** The price is the revenue the network reported, else the instance's eCPM per impression. */
    fun trackImpression(loadResult: WaterfallResult, adSpace: String?) {
        val price = loadResult.impressionInfo?.revenue ?: ((loadResult.instance?.ecpm ?: 0.0) / 1000)
        sessionStats.trackImpression(loadResult.adType, price.toFloat())
        impressionsSegmentation.recordImpression(loadResult.adType, adSpace)
    }

    fun trackClose(adType: AdType, duration: Long) = sessionStats.trackClose(adType, duration)
}
