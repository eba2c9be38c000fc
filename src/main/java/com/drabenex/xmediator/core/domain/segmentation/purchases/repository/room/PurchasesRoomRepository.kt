/*
 * Reads all stored purchase rows and maps each one to a PurchaseRecord, leaving out the row id.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room

import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseRecord

internal class PurchasesRoomRepository(private val dao: PurchasesDao) {
    suspend fun purchases(): List<PurchaseRecord> = dao.getAll().map { PurchaseRecord(it.timestamp, it.sessionId, it.price) }
}
