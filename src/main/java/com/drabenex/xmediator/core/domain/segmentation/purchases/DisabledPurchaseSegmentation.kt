/*
 * Always reports an empty purchase list.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

internal class DisabledPurchaseSegmentation : PurchaseSegmentation {
    override suspend fun purchases(): List<PurchaseRecord> = emptyList()
}
