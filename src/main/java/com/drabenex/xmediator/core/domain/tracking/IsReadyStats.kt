package com.drabenex.xmediator.core.domain.tracking

import kotlin.time.Duration

/** How often isReady answered true and false for one load, and when it was first and last asked. */
internal data class IsReadyStats(
    val readyTrueCount: Int,
    val readyFalseCount: Int,
    val failedShowAttempts: Int,
    val firstIsReadyElapsed: Duration?,
    val lastIsReadyElapsed: Duration?,
)
