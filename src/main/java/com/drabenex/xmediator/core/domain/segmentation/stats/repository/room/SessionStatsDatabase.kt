/*
 * Opens one Room database file that holds the session stats, impression and purchase tables, and
 * hands out a DAO for each. Callers go through getInstance, which builds the database on its first
 * call and returns that same object afterwards.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room.ImpressionEntity
import com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room.ImpressionsDao
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchaseEntity
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesDao

/**
 * The schema is at version 1, and the builder below adds no migrations. exportSchema false means
 * no schema file is written.
 */
@Database(entities = [SessionStatsEntity::class, ImpressionEntity::class, PurchaseEntity::class], version = 1, exportSchema = false)
internal abstract class SessionStatsDatabase : RoomDatabase() {
    abstract fun sessionStatsDao(): SessionStatsDao
    abstract fun impressionsDao(): ImpressionsDao
    abstract fun purchasesDao(): PurchasesDao

    companion object {
        /** The process's database, null until [getInstance] first runs. */
        @Volatile
        var instance: SessionStatsDatabase? = null
            private set

        @Synchronized
        fun getInstance(context: Context): SessionStatsDatabase = instance
            ?: Room.databaseBuilder(context.applicationContext, SessionStatsDatabase::class.java, "xmediator_session_stats.db")
                .build().also { instance = it }
    }
}
