package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import java.util.UUID

internal fun UUID.short(): String = toString().substringBefore('-')

internal fun WaterfallResult.getNetworkName(): String = instance?.network?.name ?: ""

/** The mediation adapter that served the ad. */
internal fun WaterfallResult.getMediationKey(): String = getNetworkName()

/** The ad network behind the adapter: its sub-network when it mediates others. */
internal fun WaterfallResult.getAdNetwork(): String = instance?.subNetwork ?: getNetworkName()

internal fun WaterfallResult.successLogInfo(): String =
    "lid:${lifecycle.id} ${instance?.network?.name ?: "-"}/${instance?.instanceId ?: "-"}"

/** Hours since the epoch, the key under which local stats are counted. */
internal val getEpochHoursFromNow: () -> Long = { System.currentTimeMillis() / 3_600_000 }
