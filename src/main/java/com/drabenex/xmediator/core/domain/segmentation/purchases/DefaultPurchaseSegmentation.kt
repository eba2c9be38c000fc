/*
 * Serves the user's purchases by reading the Room-backed purchases repository. Only that
 * repository is kept; the purchase repository, session manager and the two time providers are
 * accepted but not stored, so purchases() returns stored rows only.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesRoomRepository
import com.drabenex.xmediator.core.infrastructure.providers.DateProvider

internal class DefaultPurchaseSegmentation(
    private val purchasesRoomRepository: PurchasesRoomRepository,
    purchaseRepository: PurchaseRepository,
    sessionManager: SessionManager,
    dateProvider: DateProvider,
    coreTimeProvider: CoreTimeProvider,
) : PurchaseSegmentation {
    override suspend fun purchases(): List<PurchaseRecord> = purchasesRoomRepository.purchases()
}
