/*
 * Maps the nullable fields parsed from JSON onto a SegmentationSessionConfiguration, filling each
 * missing field from DEFAULT on its own.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore

import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration

internal data class SegmentationConfigJson(
    val maxRecords: Int?,
    val maxRetentionTimeSeconds: Int?,
    val reportTimeframesSeconds: List<Long>?,
    val intervalUpdateTimeMs: Long?,
) {
    /** Fields missing from the JSON take DEFAULT's values. */
    fun toConfiguration(): SegmentationSessionConfiguration = with(SegmentationSessionConfiguration.DEFAULT) {
        // Inside with(DEFAULT), the bare names read DEFAULT's values and the labelled names read
        // the JSON's. For example, JSON with only maxRecords = 50 gives 50, plus DEFAULT's
        // retention, timeframes and interval.
        SegmentationSessionConfiguration(
            maxRecords = this@SegmentationConfigJson.maxRecords ?: maxRecords,
            maxRetentionTimeSeconds = this@SegmentationConfigJson.maxRetentionTimeSeconds ?: maxRetentionTimeSeconds,
            reportTimeframesSeconds = this@SegmentationConfigJson.reportTimeframesSeconds ?: reportTimeframesSeconds,
            intervalUpdateTimeMs = this@SegmentationConfigJson.intervalUpdateTimeMs ?: intervalUpdateTimeMs,
        )
    }
}
