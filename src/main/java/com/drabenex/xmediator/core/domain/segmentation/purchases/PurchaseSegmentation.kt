package com.drabenex.xmediator.core.domain.segmentation.purchases

/** The in-app purchases recorded for the user. */
internal interface PurchaseSegmentation {
    suspend fun purchases(): List<PurchaseRecord>
}
