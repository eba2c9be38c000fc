/*
 * Holds the limits and timings for segmentation session stats. DEFAULT is the fallback when no
 * stored configuration can be read.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

data class SegmentationSessionConfiguration(
    val maxRecords: Int,
    val maxRetentionTimeSeconds: Int,
    val reportTimeframesSeconds: List<Long>,
    val intervalUpdateTimeMs: Long,
) {
    companion object {
        val DEFAULT = SegmentationSessionConfiguration(
            maxRecords = 3240,
            maxRetentionTimeSeconds = 7_776_000, //3 months
            reportTimeframesSeconds = emptyList(),
            intervalUpdateTimeMs = 5_000, //5 seconds
        )
    }
}
