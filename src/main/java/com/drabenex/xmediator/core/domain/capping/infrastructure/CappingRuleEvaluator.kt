/*
 * Decides whether a CappingRule matches a request for a given ad type and optional ad space.
 * evaluate first checks the rule's target, then requires every condition to hold against the
 * current metric state read from the MetricRegistry, returning NO_MATCH at the first failure.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure

import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingRule
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingCondition
import com.drabenex.xmediator.core.domain.capping.domain.entities.MatchResult
import com.drabenex.xmediator.core.domain.capping.domain.entities.MetricState
import com.drabenex.xmediator.core.domain.capping.infrastructure.engine.CappingLogTag
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.MetricRegistry
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class CappingRuleEvaluator(val metricRegistry: MetricRegistry) {
    /**
     * Each target list acts as a filter: a null list matches anything, while a non-null list needs
     * the value in it, so an empty set matches nothing. With adSpaces {"home"}, a request whose
     * adSpace is null does not apply; with adSpaces null, the rule applies to any space.
     */
    fun evaluate(rule: CappingRule, adType: AdType, adSpace: String?): MatchResult {
        val applies = with(rule.target) {
            val adTypeMatch = adTypes?.contains(adType) ?: true
            val adSpaceMatch = adSpaces?.let { adSpaces -> adSpace?.let { space -> space in adSpaces } ?: false }
                ?: true

            adTypeMatch && adSpaceMatch
        }

        if (!applies) {
            XMediatorLogger.debug(tag = TAG) { ruleNotApplicableMessage(rule, adType, adSpace) }
            return MatchResult.NO_MATCH
        }

        // A rule with no conditions, e.g. one whose DTO conditions were all disabled, matches
        // every request its target applies to.
        if (rule.conditions.isEmpty()) {
            XMediatorLogger.info(tag = TAG) { ruleAlwaysAppliesMessage(rule) }
            return MatchResult.MATCH
        }

        // Conditions are combined with AND in list order.
        for (condition in rule.conditions) {
            val metric = condition.metric
            // A metric with no recorded state is checked as MetricState.Initial rather than
            // failing the condition outright.
            val metricState = metricRegistry.states[metric] ?: MetricState.Initial
            if (!metricState.matches(condition.condition)) {
                XMediatorLogger.info(tag = TAG) { conditionNoMatchMessage(rule, condition, metricState) }
                return MatchResult.NO_MATCH
            }
            XMediatorLogger.debug(tag = TAG) { conditionMatchMessage(rule, condition, metricState) }
        }

        XMediatorLogger.info(tag = TAG) { ruleMatchMessage(rule) }

        return MatchResult.MATCH
    }

    private companion object {
        private val TAG = CappingLogTag.TAG

        private fun ruleNotApplicableMessage(rule: CappingRule, adType: AdType, adSpace: String?) =
            "Rule ${rule.name} with target ${rule.target} does not apply to $adType, adSpace $adSpace"

        private fun ruleMatchMessage(rule: CappingRule) =
            "Rule ${rule.name} matches."

        private fun ruleAlwaysAppliesMessage(rule: CappingRule) =
            "Rule ${rule.name} always applies by having no conditions"

        private fun conditionMatchMessage(
            rule: CappingRule,
            condition: CappingCondition,
            metricState: MetricState
        ) = "Condition of rule ${rule.name} with metric ${condition.metric.type} matches " +
                "$metricState by ${condition.condition}"

        private fun conditionNoMatchMessage(
            rule: CappingRule,
            condition: CappingCondition,
            metricState: MetricState
        ) = "Rule ${rule.name} with metric ${condition.metric.type} doesn't match " +
                "$metricState by ${condition.condition}"
    }
}
