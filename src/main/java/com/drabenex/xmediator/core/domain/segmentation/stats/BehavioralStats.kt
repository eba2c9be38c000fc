package com.drabenex.xmediator.core.domain.segmentation.stats

/** The user's behaviour over the configured timeframes, sent with waterfall requests and event batches. */
internal interface BehavioralStats {
    suspend fun getReport(): Map<String, Any?>
}
