package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.ViewabilityConfig

interface ViewabilityConfigurationService {
    /** The viewability override for an ad of [adType] from [mediationKey] and [adNetwork]; null when none applies. */
    fun getViewabilityConfig(adType: AdType, mediationKey: String, adNetwork: String): ViewabilityConfig?
}
