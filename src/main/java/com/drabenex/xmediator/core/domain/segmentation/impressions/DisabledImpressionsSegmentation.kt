/*
 * Records nothing, never emits on updates, and always reports an empty impression list, so
 * consumers see no history at all.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal class DisabledImpressionsSegmentation : ImpressionsSegmentation {
    override val updates: Flow<Unit> = emptyFlow()
    override fun recordImpression(adType: AdType, adSpace: String?) = Unit
    override suspend fun impressions(): List<ImpressionRecord> = emptyList()
}
