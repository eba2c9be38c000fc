/*
 * One impression: its ad type, optional ad space, timestamp and session id.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class ImpressionRecord(val adType: AdType, val adSpace: String?, val timestamp: Long, val sessionId: String)
