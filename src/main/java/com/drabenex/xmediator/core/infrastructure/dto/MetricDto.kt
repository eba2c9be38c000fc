/*
 * Names a metric together with its timespan and an optional matcher.
 */
package com.drabenex.xmediator.core.infrastructure.dto

internal data class MetricDto(val name: String, val timespan: TimespanDto, val matcher: MatcherDto?)
