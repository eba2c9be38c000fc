/*
 * Builds event viewer payload maps for one placement and ad type: a base map, and a fuller one
 * that adds fill details from a waterfall result.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import com.drabenex.xmediator.core.infrastructure.repositories.SdkConfiguration

/** The event viewer's payload for one ad: placement, ad type and session, plus the fill when there is one. */
class EventPayloadFactory internal constructor(
    val placementId: String,
    private val adType: AdType,
    private val sdkConfiguration: SdkConfiguration,
) {
    /**
     * sessionId is null while there is no session manager or no current session.
     */
    fun build(): Map<String, Any?> = mapOf(
        "placementId" to placementId,
        "adType" to adType.value,
        "sessionId" to sdkConfiguration.sessionManager?.currentSession?.sessionId,
    )

    /**
     * Map plus keeps the base keys and adds the fill keys; missing instance data leaves null
     * values instead of dropping the keys.
     */
    fun build(loadResult: WaterfallResult): Map<String, Any?> = build() + mapOf(
        "lifecycleId" to loadResult.lifecycle.id,
        "network" to loadResult.instance?.network?.name,
        "instanceId" to loadResult.instance?.instanceId,
        "ecpm" to loadResult.instance?.ecpm,
    )
}
