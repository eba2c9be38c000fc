/*
 * Counts the stored impression records that fall in the metric's timespan and pass its matcher,
 * returning the count as a Double.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.metrics

import com.drabenex.xmediator.core.domain.capping.domain.metrics.CappingMetric
import com.drabenex.xmediator.core.domain.segmentation.impressions.ImpressionsSegmentation
import com.drabenex.xmediator.core.domain.capping.domain.entities.CappingMetric as MetricSpec

/** Recorded impressions that match the matcher within the timespan. No record carries tags. */
internal class ImpressionsMetric(private val impressionsSegmentation: ImpressionsSegmentation) : CappingMetric {
    override suspend fun value(metric: MetricSpec, now: Long, sessionId: String?): Double {
        val matcher = metric.matcher
        // Null adTypes accepts any type, but an empty set accepts none; null or empty adSpaces
        // accepts any space; any tag makes the count zero. For example, adTypes {REWARDED} counts
        // rewarded records only.
        return impressionsSegmentation.impressions().count { record ->
            metric.timespan.includes(record.timestamp, record.sessionId, now, sessionId) && (matcher == null || (
                (matcher.adTypes == null || record.adType in matcher.adTypes) &&
                    (matcher.adSpaces.isNullOrEmpty() || record.adSpace in matcher.adSpaces) &&
                    matcher.tags.isNullOrEmpty()
                ))
        }.toDouble()
    }
}
