/*
 * Enumerates the metric kinds; CappingMetricsFactory maps each kind to its implementation, and
 * each carries a lowercase name string.
 */
package com.drabenex.xmediator.core.domain.capping.domain.entities

internal enum class MetricType(val metricName: String) {
    IMPRESSIONS("impressions"),
    SESSION_IMPRESSIONS("session_impressions"),
    PURCHASES("purchases"),
    USER_PROPERTY("user_property");

    companion object {
        val all = entries
    }
}
