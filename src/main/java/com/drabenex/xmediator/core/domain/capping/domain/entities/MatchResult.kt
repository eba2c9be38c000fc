/*
 * Outcome of evaluating one rule; only MATCH rules enter the capping decision.
 */
package com.drabenex.xmediator.core.domain.capping.domain.entities

internal enum class MatchResult { MATCH, NO_MATCH }
