/*
 * Turns capping rule DTOs into domain CappingRule objects, validating each part and dropping
 * whatever cannot be mapped. toCappingRules is the entry point: it calls toCappingRule per DTO,
 * which maps the target, then each enabled condition's metric (name, timespan, optional matcher)
 * and operator. Invalid input is logged as a warning and yields null, and each null propagates
 * upward, so one bad part discards the whole rule rather than leaving a partly built one. Metric
 * names, timespan units and operators are matched ignoring case.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure

import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingCondition
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingRule
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingTarget
import com.drabenex.xmediator.core.domain.capping.domain.entities.ConditionMatcher
import com.drabenex.xmediator.core.domain.capping.domain.entities.MetricType
import com.drabenex.xmediator.core.domain.capping.domain.entities.Operator
import com.drabenex.xmediator.core.domain.capping.domain.entities.Timespan
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.dto.MetricDto
import com.drabenex.xmediator.core.infrastructure.dto.RuleDto
import com.drabenex.xmediator.core.infrastructure.dto.TargetDto
import com.drabenex.xmediator.core.infrastructure.dto.ConditionDto
import com.drabenex.xmediator.core.infrastructure.dto.MatcherDto
import com.drabenex.xmediator.core.infrastructure.dto.TimespanDto
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class CappingDtoMapper {
    companion object {
        /**
         * Returns an empty list when the capping toggle is off or the payload has no rules, so
         * callers get no null; otherwise rules that fail to map are dropped and the valid ones
         * keep their order.
         */
        internal fun toCappingRules(rules: List<RuleDto>?): List<CappingRule> {
            return if (XMediatorToggles.isCappingEnabled && rules != null) {
                rules.mapNotNull { rule -> rule.toCappingRule() }
            } else {
                XMediatorLogger.info(TAG) { "Capping is either disabled or rules are null" }
                listOf()
            }
        }

        /**
         * Returns null, excluding the rule, if the target is invalid or any enabled condition
         * fails to map. Disabled conditions are filtered out before validation, so a broken
         * disabled condition never rejects a rule, and a rule with no enabled conditions is built
         * with an empty list.
         */
        private fun RuleDto.toCappingRule(): CappingRule? {
            val target = target.toCappingTarget()
            if (target == null) {
                XMediatorLogger.warning(TAG) { "Rule $name has invalid target. Will be ignored" }
                return null
            } else {
                // Stops at the first enabled condition that cannot be mapped
                val conditions = conditions.filter(ConditionDto::enabled).let { enabledConditions ->
                    val mapped = mutableListOf<CappingCondition>()
                    for (condition in enabledConditions) {
                        // A condition needs both a known metric and a known operator; if either
                        // maps to null, return@let turns the whole conditions value into null
                        // instead of skipping this one, e.g. conditions [valid, unknown operator,
                        // valid] reject the rule.
                        val cappingCondition = condition.metric.toCappingMetric()?.let { metric ->
                            condition.operator.toOperatorCondition(condition.value)?.let { operatorCondition ->
                                CappingCondition(metric, operatorCondition)
                            }
                        } ?: return@let null
                        mapped.add(cappingCondition)
                    }
                    mapped
                }
                if (conditions == null) {
                    XMediatorLogger.warning(TAG) { "Rule $name has null or invalid conditions" }
                    return null
                } else {
                    return CappingRule(
                        name = name,
                        target = target,
                        conditions = conditions,
                    )
                }
            }
        }

        /**
         * An unknown name or an invalid timespan rejects the metric. A missing matcher is allowed
         * and gives a metric with a null matcher, but a matcher that is present and invalid
         * rejects the metric rather than being dropped.
         */
        private fun MetricDto.toCappingMetric(): CappingMetric? {
            val metricType = MetricType.all.firstOrNull { it.metricName.equals(name, ignoreCase = true) }
            if (metricType == null) {
                XMediatorLogger.warning(TAG) { "Unknown metric: $name" }
                return null
            } else {
                val timespan = timespan.toTimespan()
                // No warning here because toTimespan already logs why it failed.
                if (timespan == null) {
                    return null
                } else {
                    matcher?.let { matcherDto ->
                        val conditionMatcher = matcherDto.toConditionMatcher()
                        if (conditionMatcher == null) {
                            XMediatorLogger.warning(TAG) { "Invalid matcher for metric: $name" }
                            return null
                        } else {
                            return CappingMetric(
                                type = metricType,
                                timespan = timespan,
                                matcher = conditionMatcher
                            )
                        }
                    } ?: return CappingMetric(metricType, timespan, null)
                }
            }
        }

        private fun MatcherDto.toConditionMatcher(): ConditionMatcher? {
            val adTypesSet = adTypes?.mapNotNull {
                AdType.fromString(it) ?: run {
                    XMediatorLogger.warning(TAG) { "Unknown adType in matcher: $it" }
                    null
                }
            }?.toSet()
            // A non-null adTypes list that ends up empty, whether it was empty or every entry was
            // unknown, rejects the matcher even if adSpaces or tags have entries, e.g. adTypes
            // ["foo"] returns null.
            if (adTypes != null && (adTypesSet == null || adTypesSet.isEmpty())) {
                XMediatorLogger.warning(TAG) { "All adTypes in matcher are invalid" }
                return null
            }
            val adSpacesSet = adSpaces?.toSet()
            val tagsSet = tags?.toSet()
            // Also rejects a matcher whose fields are all null or empty, e.g. adTypes null,
            // adSpaces [] and tags null.
            if (adTypesSet.isNullOrEmpty() && adSpacesSet.isNullOrEmpty() && tagsSet.isNullOrEmpty()) {
                XMediatorLogger.warning(TAG) { "ConditionMatcher has no valid fields" }
                return null
            }
            return ConditionMatcher(adTypesSet, adSpacesSet, tagsSet)
        }

        /**
         * The period is read only for seconds and must be positive; lifetime and current_session
         * ignore it.
         */
        private fun TimespanDto.toTimespan(): Timespan? {
            return when (unit.lowercase()) {
                "seconds" -> {
                    if (period == null || period <= 0) {
                        XMediatorLogger.warning(TAG) { "Invalid period value: $period for timespan: $unit" }
                        null
                    } else {
                        Timespan.Seconds(period)
                    }
                }

                "lifetime" -> Timespan.Lifetime
                "current_session" -> Timespan.CurrentSession
                else -> {
                    XMediatorLogger.warning(TAG) { "Unknown timespan: $unit" }
                    null
                }
            }
        }

        /**
         * Unlike the matcher, unknown ad types alone do not reject the target: adTypes ["foo"]
         * with adSpaces ["home"] yields a target whose adTypes is an empty set, not null.
         */
        private fun TargetDto.toCappingTarget(): CappingTarget? {
            val adTypesSet = adTypes?.mapNotNull {
                AdType.fromString(it) ?: run {
                    XMediatorLogger.warning(TAG) { "Unknown adType in target: $it" }
                    null
                }
            }?.toSet()
            val adSpacesSet = adSpaces?.toSet()
            if (adTypesSet == null && adSpacesSet == null) {
                XMediatorLogger.warning(TAG) { "Target has both adTypes and adSpaces as null" }
                return null
            } else {
                val isAdTypesValid = !adTypesSet.isNullOrEmpty()
                val isAdSpacesValid = !adSpacesSet.isNullOrEmpty()
                // At least one set must hold an element, e.g. adTypes [] with adSpaces null is
                // rejected here.
                if (!isAdTypesValid && !isAdSpacesValid) {
                    XMediatorLogger.warning(TAG) { "Target has no valid elements in adTypes or adSpaces" }
                    return null
                } else {
                    return CappingTarget(
                        adTypes = adTypesSet,
                        adSpaces = adSpacesSet
                    )
                }
            }
        }

        /**
         * The value is passed through unchanged as the threshold; "ne", "le" and "ge" map to NEQ,
         * LTE and GTE.
         */
        private fun String.toOperatorCondition(value: Double): CappingCondition.Condition.OperatorCondition? {
            return when (this.lowercase()) {
                "eq" -> Operator.EQ
                "ne" -> Operator.NEQ
                "lt" -> Operator.LT
                "le" -> Operator.LTE
                "gt" -> Operator.GT
                "ge" -> Operator.GTE
                else -> {
                    XMediatorLogger.warning(TAG) { "Unknown operator: $this" }
                    // This return exits toOperatorCondition itself, so the let below is skipped
                    // and the function yields null.
                    return null
                }
            }.let { operator -> CappingCondition.Condition.OperatorCondition(operator, value) }
        }

        private val TAG = CappingMapperLogTag.TAG
    }
}
