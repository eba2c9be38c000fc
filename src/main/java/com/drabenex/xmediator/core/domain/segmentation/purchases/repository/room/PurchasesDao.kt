/*
 * Room DAO that reads every row of the purchases table, without filtering.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room

import androidx.room.Dao
import androidx.room.Query

@Dao
internal interface PurchasesDao {
    @Query("SELECT * FROM purchases")
    suspend fun getAll(): List<PurchaseEntity>
}
