package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.Entity

/** One placement's waterfall requests and fills in one epoch hour. */
@Entity(tableName = "local_stats", primaryKeys = ["placementId", "epochHour"])
internal data class LocalStatsEntity(val placementId: String, val epochHour: Long, val requests: Int, val fills: Int)
