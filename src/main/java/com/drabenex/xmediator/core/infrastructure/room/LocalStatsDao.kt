/*
 * Reads and updates hourly request and fill counters per placement in the local stats table.
 */
package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Counting needs insert first, because the increment updates match no row otherwise; insert
 * ignores an existing row, so counts already stored are kept.
 */
@Dao
internal interface LocalStatsDao {
    /** Adds the row unless it exists. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(row: LocalStatsEntity)

    @Query("UPDATE local_stats SET requests = requests + 1 WHERE placementId = :placementId AND epochHour = :epochHour")
    fun addRequest(placementId: String, epochHour: Long)

    @Query("UPDATE local_stats SET fills = fills + 1 WHERE placementId = :placementId AND epochHour = :epochHour")
    fun addFill(placementId: String, epochHour: Long)

    /**
     * Returns every row from fromHour on, inclusive, across all placements.
     */
    @Query("SELECT * FROM local_stats WHERE epochHour >= :fromHour")
    fun since(fromHour: Long): List<LocalStatsEntity>
}
