/*
 * Ignores the rules, so the repository keeps its current rules and no refresh daemon is started.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.initializer

import com.drabenex.xmediator.core.domain.capping.domain.initializer.CappingInitializer
import com.drabenex.xmediator.core.infrastructure.dto.RuleDto

internal class DisabledCappingInitializer : CappingInitializer {
    override fun initialize(rules: List<RuleDto>?) = Unit
}
