/*
 * Pairs a capping metric with an operator and threshold that the metric's computed state is
 * compared against.
 */
package com.drabenex.xmediator.core.domain.capping.domain.entities

internal data class CappingCondition(val metric: CappingMetric, val condition: Condition.OperatorCondition) {
    sealed interface Condition {
        data class OperatorCondition(val operator: Operator, val value: Double) : Condition
    }
}
