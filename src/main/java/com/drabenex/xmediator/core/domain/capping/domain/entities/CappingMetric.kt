package com.drabenex.xmediator.core.domain.capping.domain.entities

/** What a condition measures; equal metrics share one computed state. */
internal data class CappingMetric(val type: MetricType, val timespan: Timespan, val matcher: ConditionMatcher?)
