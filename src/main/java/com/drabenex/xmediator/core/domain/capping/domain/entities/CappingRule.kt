/*
 * A named capping rule: the ads it targets plus its metric conditions.
 */
package com.drabenex.xmediator.core.domain.capping.domain.entities

internal data class CappingRule(val name: String, val target: CappingTarget, val conditions: List<CappingCondition>)
