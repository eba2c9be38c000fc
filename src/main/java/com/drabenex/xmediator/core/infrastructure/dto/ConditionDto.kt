/*
 * Holds one capping condition: an on/off flag, the metric it uses, an operator given as text and a
 * numeric value.
 */
package com.drabenex.xmediator.core.infrastructure.dto

internal data class ConditionDto(val enabled: Boolean, val metric: MetricDto, val operator: String, val value: Double)
