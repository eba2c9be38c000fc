/*
 * Declares a purchase repository built from the Room store, the remote repository and the event
 * factory; with no body, it keeps none of them.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api.PurchasesRemoteRepository
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesRoomRepository

internal class PurchaseRepository(
    purchasesRoomRepository: PurchasesRoomRepository,
    purchasesApi: PurchasesRemoteRepository,
    purchaseEventFactory: PurchaseEventFactory
)
