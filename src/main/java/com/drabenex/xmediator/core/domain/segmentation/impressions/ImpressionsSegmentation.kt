package com.drabenex.xmediator.core.domain.segmentation.impressions

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlinx.coroutines.flow.Flow

/** Every impression shown, kept for the capping metrics. */
internal interface ImpressionsSegmentation {
    /** Emits after each recorded impression. */
    val updates: Flow<Unit>

    fun recordImpression(adType: AdType, adSpace: String?)
    suspend fun impressions(): List<ImpressionRecord>
}
