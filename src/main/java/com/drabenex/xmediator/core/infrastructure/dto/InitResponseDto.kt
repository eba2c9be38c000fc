package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore.SegmentationConfigJson
import com.drabenex.xmediator.core.infrastructure.repositories.TrackingSettings
import com.drabenex.xmediator.core.infrastructure.repositories.ViewabilityOverride

/** The SDK settings that the mediation server answers the init request with. */
internal data class InitResponseDto(
    val cappingRules: List<RuleDto>? = null,
    val segmentation: SegmentationConfigJson? = null,
    val tracking: TrackingSettings? = null,
    val viewability: List<ViewabilityOverride>? = null,
    val adRepository: AdRepositoryConfig? = null,
    val circuitBreaker: CircuitBreakerDto? = null,
)
