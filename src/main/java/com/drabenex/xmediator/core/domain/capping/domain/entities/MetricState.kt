/*
 * Holds a metric's computed value and compares it with a condition's threshold, using the
 * condition's operator as value-versus-threshold.
 */
package com.drabenex.xmediator.core.domain.capping.domain.entities

import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingCondition.Condition.OperatorCondition

internal data class MetricState(val value: Double) {
    fun matches(condition: OperatorCondition): Boolean = when (condition.operator) {
        Operator.EQ -> value == condition.value
        Operator.NEQ -> value != condition.value
        Operator.LT -> value < condition.value
        Operator.LTE -> value <= condition.value
        Operator.GT -> value > condition.value
        Operator.GTE -> value >= condition.value
    }

    companion object {
        /**
         * Zero, so a condition such as GTE 0 holds while GT 0 does not.
         */
        val Initial = MetricState(0.0)
    }
}
