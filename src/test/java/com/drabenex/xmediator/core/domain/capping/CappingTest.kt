/*
 * The first test drives the public rewarded API through real shows. It checks that an impression
 * on "capped-space" caps that space under the server's "rewarded-session-cap" rule while another
 * ad space still shows. It also checks that a rule targeting every rewarded ad, with no ad space
 * and no conditions, makes isReady false. The second test feeds CappingDtoMapper rule DTOs that
 * each carry one flaw, then evaluates the survivors against an empty metric registry.
 */
package com.drabenex.xmediator.core.domain.capping

import com.drabenex.xmediator.core.Recorder
import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.api.XMediator
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingRule
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingTarget
import com.drabenex.xmediator.core.domain.capping.domain.entities.MatchResult
import com.drabenex.xmediator.core.domain.capping.domain.entities.MetricState
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingDtoMapper
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingRuleEvaluator
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.MetricRegistry
import com.drabenex.xmediator.core.domain.capping.infrastructure.repository.CappingRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.dto.ConditionDto
import com.drabenex.xmediator.core.infrastructure.dto.MatcherDto
import com.drabenex.xmediator.core.infrastructure.dto.MetricDto
import com.drabenex.xmediator.core.infrastructure.dto.RuleDto
import com.drabenex.xmediator.core.infrastructure.dto.TargetDto
import com.drabenex.xmediator.core.infrastructure.dto.TimespanDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CappingTest {
    @Test
    fun anImpressionOnACappedAdSpaceCapsItAndARuleWithoutAdSpaceBlocksReadiness() {
        val activity = TestSdk.start()
        val rewarded = XMediator.rewarded
        val recorder = Recorder().also { rewarded.addListener(it) }
        // No impression has happened yet, so no rule can have matched.
        assertFalse(rewarded.isAdSpaceCapped("capped-space"))
        rewarded.load("rewarded-main")
        TestSdk.await { rewarded.isReady("rewarded-main") }

        val rules = CappingRepository.rules
        // This rule is built from entities directly, which bypasses the mapper that drops rules
        // without ad spaces. With no conditions it matches any rewarded ad, and that is what turns
        // isReady false.
        CappingRepository.rules = rules + CappingRule("every-rewarded", CappingTarget(setOf(AdType.REWARDED), null), emptyList())
        assertFalse(rewarded.isReady("rewarded-main"))
        // Restoring the saved list leaves only the server's rule in force for the shows below.
        CappingRepository.rules = rules

        rewarded.show("rewarded-main", activity, "capped-space")
        TestSdk.await { rewarded.isAdSpaceCapped("capped-space") }
        // An ad that has been shown cannot be shown again, so a fresh load is needed for the next
        // two shows.
        rewarded.load("rewarded-main")
        TestSdk.await { rewarded.isReady("rewarded-main") }
        // Clearing here makes index 0 belong to the first show below.
        recorder.calls.clear()
        rewarded.show("rewarded-main", activity, "capped-space")
        rewarded.show("rewarded-main", activity, "other-space")
        TestSdk.await { "dismissed:rewarded-main" in recorder.calls }
        // The capped show's failure, carrying the rule id, is recorded before the uncapped show's
        // showed event.
        assertEquals("showFailed:rewarded-main:Capped(ruleId=rewarded-session-cap)", recorder.calls[0])
        assertEquals("showed:rewarded-main", recorder.calls[1])
    }

    @Test
    fun rulesThatCannotBeMappedWhollyAreDroppedAndTargetsRestrictMatching() {
        // By default it builds one enabled condition: impressions over a lifetime, compared with
        // ge against 1.0. Each rule below changes one argument.
        fun condition(metric: String = "impressions", unit: String = "lifetime", period: Long? = null, operator: String = "ge", enabled: Boolean = true, matcher: MatcherDto? = null) =
            ConditionDto(enabled, MetricDto(metric, TimespanDto(unit, period), matcher), operator, 1.0)
        // Targets the ad space "x" unless adSpaces is given; the ad type list is null.
        fun rule(name: String, vararg conditions: ConditionDto, adSpaces: List<String>? = listOf("x")) =
            RuleDto(name, TargetDto(null, adSpaces), conditions.toList())

        val rules = CappingDtoMapper.toCappingRules(
            listOf(
                rule("all-disabled", condition(enabled = false)),
                rule("unknown-metric", condition(), condition(metric = "clicks")),
                rule("unknown-operator", condition(operator = "between")),
                rule("zero-seconds", condition(unit = "seconds", period = 0)),
                rule("unknown-unit", condition(unit = "weeks")),
                rule("thirty-seconds", condition(unit = "seconds", period = 30)),
                rule("empty-matcher", condition(matcher = MatcherDto(null, emptyList(), null))),
                rule("unknown-ad-type-matcher", condition(matcher = MatcherDto(listOf("video"), null, null))),
                rule("no-target", condition(), adSpaces = null),
                rule("empty-target", condition(), adSpaces = emptyList()),
            )
        )
        // Only two of the ten rules survive. "unknown-metric" is dropped although its first
        // condition is valid, so one bad condition drops the whole rule. A zero-second period is
        // dropped while 30 seconds is kept, and null or empty ad-space targets are dropped as
        // well.
        assertEquals(listOf("all-disabled", "thirty-seconds"), rules.map { it.name })

        val evaluator = CappingRuleEvaluator(object : MetricRegistry {
            override val states = emptyMap<CappingMetric, MetricState>()
        })
        // No enabled condition: always matches its target; a null ad space never matches a target with ad spaces.
        assertEquals(MatchResult.MATCH, evaluator.evaluate(rules[0], AdType.REWARDED, "x"))
        assertEquals(MatchResult.NO_MATCH, evaluator.evaluate(rules[0], AdType.REWARDED, null))
        assertEquals(MatchResult.NO_MATCH, evaluator.evaluate(rules[0], AdType.REWARDED, "y"))
        // A metric with no state is Initial (0), which is not >= 1.
        assertEquals(MatchResult.NO_MATCH, evaluator.evaluate(rules[1], AdType.REWARDED, "x"))
    }
}
