/*
 * Room row of the purchases table; Room generates the id when it is left at 0 on insert.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "purchases")
internal data class PurchaseEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long,
    val sessionId: String,
    val price: Double,
)
