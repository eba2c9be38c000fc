/*
 * Enables capping: stores the mapped rules in the repository, then starts the daemon that keeps
 * their metric states current.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.initializer

import com.drabenex.xmediator.core.domain.capping.domain.initializer.CappingInitializer
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingDtoMapper
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingEngineDaemon
import com.drabenex.xmediator.core.domain.capping.infrastructure.repository.CappingRepository
import com.drabenex.xmediator.core.domain.segmentation.impressions.ImpressionsSegmentation
import com.drabenex.xmediator.core.infrastructure.dto.RuleDto

internal class DefaultCappingInitializer(
    private val cappingEngineDaemon: CappingEngineDaemon,
    private val cappingRepository: CappingRepository,
    private val impressionsSegmentation: ImpressionsSegmentation,
) : CappingInitializer {
    override fun initialize(rules: List<RuleDto>?) {
        // Rules must be stored before the daemon starts, because its immediate first refresh
        // computes states only for the metrics these rules use.
        cappingRepository.rules = CappingDtoMapper.toCappingRules(rules)
        cappingEngineDaemon.start(impressionsSegmentation.updates)
    }
}
