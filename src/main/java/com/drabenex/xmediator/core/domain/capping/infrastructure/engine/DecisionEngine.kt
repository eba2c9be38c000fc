package com.drabenex.xmediator.core.domain.capping.infrastructure.engine

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

abstract class DecisionEngine {
    /** A null [adSpace] matches only rules whose target names no ad space. */
    internal abstract fun evaluate(adType: AdType, adSpace: String?): CappingDecision
}
