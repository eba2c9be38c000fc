/*
 * Declares the Room database that holds the local stats table at schema version 1; instance is a
 * volatile slot for one shared database that callers fill.
 */
package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [LocalStatsEntity::class], version = 1, exportSchema = false)
internal abstract class XMediatorDatabase : RoomDatabase() {
    abstract fun localStatsDao(): LocalStatsDao

    companion object {
        @Volatile
        var instance: XMediatorDatabase? = null
    }
}
