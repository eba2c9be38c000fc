package com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/** [adType] holds AdType.value. */
@Entity(tableName = "impressions")
internal data class ImpressionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val adType: String,
    val adSpace: String?,
    val timestamp: Long,
    val sessionId: String,
)
