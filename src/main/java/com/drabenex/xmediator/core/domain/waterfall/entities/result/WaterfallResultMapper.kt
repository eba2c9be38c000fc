/*
 * Flattens a waterfall result into the public load result. Network, instance id and eCPM are null
 * when nothing filled, and revenue stays null until impression info has been attached through
 * withImpressionInfo.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.LoadResult

internal object WaterfallResultMapper {
    fun toLoadResult(result: WaterfallResult): LoadResult = LoadResult(
        placementId = result.placementId,
        lifecycleId = result.lifecycle.id,
        network = result.instance?.network?.name,
        instanceId = result.instance?.instanceId,
        ecpm = result.instance?.ecpm,
        revenue = result.impressionInfo?.revenue,
    )
}
