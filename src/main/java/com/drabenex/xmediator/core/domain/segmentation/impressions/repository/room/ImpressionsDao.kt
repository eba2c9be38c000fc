/*
 * Room DAO that inserts impression rows and reads the whole impressions table in one query.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
internal interface ImpressionsDao {
    @Insert
    suspend fun insert(impression: ImpressionEntity)

    @Query("SELECT * FROM impressions")
    suspend fun getAll(): List<ImpressionEntity>
}
