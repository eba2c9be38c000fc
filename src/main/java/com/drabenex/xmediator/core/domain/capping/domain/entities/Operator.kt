/*
 * Comparison operators that MetricState.matches applies as state value versus threshold.
 */
package com.drabenex.xmediator.core.domain.capping.domain.entities

internal enum class Operator { EQ, NEQ, LT, LTE, GT, GTE }
