/*
 * Takes the capping rules from the settings response, which may be null.
 */
package com.drabenex.xmediator.core.domain.capping.domain.initializer

import com.drabenex.xmediator.core.infrastructure.dto.RuleDto

internal interface CappingInitializer {
    fun initialize(rules: List<RuleDto>?)
}
