/*
 * Counts purchase records whose timestamp and session fall in the metric's timespan, ignoring the
 * matcher.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.metrics

import com.drabenex.xmediator.core.domain.capping.domain.metrics.CappingMetric
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseSegmentation
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric as MetricSpec

internal class PurchasesMetric(private val purchaseSegmentation: PurchaseSegmentation) : CappingMetric {
    /**
     * For example, Seconds(3600) at now 10,000,000 ms keeps records stamped at 6,400,000 or later.
     */
    override suspend fun value(metric: MetricSpec, now: Long, sessionId: String?): Double =
        purchaseSegmentation.purchases()
            .count { metric.timespan.includes(it.timestamp, it.sessionId, now, sessionId) }
            .toDouble()
}
