package com.drabenex.xmediator.core.infrastructure.repositories

/** Which events are sent per ad type (null: the default filter) and how they are batched. */
internal data class TrackingSettings(
    val eventFilterSettings: EventFilterSettings? = null,
    val batchSettings: BatchSettings = BatchSettings(),
) {
    data class EventFilterSettings(
        val appOpen: List<String>? = null,
        val banner: List<String>? = null,
        val interstitial: List<String>? = null,
        val rewarded: List<String>? = null,
    )

    /** A batch is posted when it holds [maxEvents] events or [intervalMs] after its first one. */
    data class BatchSettings(val maxEvents: Int = 10, val intervalMs: Long = 5_000)
}
