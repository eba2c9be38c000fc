/*
 * Answers capping queries by running each stored rule through CappingRuleEvaluator and returning
 * the names of the rules that match.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.engine

import com.drabenex.xmediator.core.domain.capping.domain.entities.MatchResult
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingRuleEvaluator
import com.drabenex.xmediator.core.domain.capping.infrastructure.repository.CappingRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/** Evaluates the stored rules against the stored metric states. */
internal class DefaultCappingEngine : DecisionEngine() {
    private val evaluator = CappingRuleEvaluator(CappingRepository)

    /**
     * Reads the rule list on every call, so newly set rules apply at once; names keep the stored
     * order.
     */
    override fun evaluate(adType: AdType, adSpace: String?): CappingDecision = CappingDecision(
        CappingRepository.rules.filter { evaluator.evaluate(it, adType, adSpace) == MatchResult.MATCH }.map { it.name }
    )
}
