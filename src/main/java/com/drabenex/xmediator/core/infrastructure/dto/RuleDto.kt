package com.drabenex.xmediator.core.infrastructure.dto

/** A capping rule as the settings carry it. */
internal data class RuleDto(val name: String, val target: TargetDto, val conditions: List<ConditionDto>)
