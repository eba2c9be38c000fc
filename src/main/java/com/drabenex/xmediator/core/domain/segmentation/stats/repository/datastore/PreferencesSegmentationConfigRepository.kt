/*
 * Stores the segmentation session configuration as a single JSON string under one fixed key in a
 * Preferences DataStore. Reading takes the first emitted snapshot and parses the JSON through
 * SegmentationConfigJson. It falls back to the default configuration when the key is absent or
 * parsing fails. Saving copies the configuration's four fields into SegmentationConfigJson and
 * writes its JSON inside one edit transaction. Both directions log under the segmentationStats
 * category, and failures are logged as warnings rather than thrown to the caller.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SegmentationConfigRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.segmentationStats
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class PreferencesSegmentationConfigRepository(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson,
) : SegmentationConfigRepository {

    override suspend fun getConfiguration(): SegmentationSessionConfiguration {
        XMediatorLogger.debug(Category.segmentationStats) { "Reading configuration..." }
        // firstOrNull reads only the current snapshot instead of collecting the flow. A missing
        // key yields null, so parsing is skipped.
        val configuration = dataStore.data.map { it[configKey] }.firstOrNull()?.let { json ->
            try {
                gson.fromJson(json, SegmentationConfigJson::class.java).toConfiguration()
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.segmentationStats) { "Could not read configuration: $e" }
                null
            }
        }

        return configuration ?: SegmentationSessionConfiguration.DEFAULT
    }

    override suspend fun saveConfiguration(configuration: SegmentationSessionConfiguration) {
        dataStore.edit { data ->
            try {
                XMediatorLogger.debug(Category.segmentationStats) { "Will save configuration: $configuration" }
                data[configKey] = gson.toJson(
                    SegmentationConfigJson(
                        configuration.maxRecords,
                        configuration.maxRetentionTimeSeconds,
                        configuration.reportTimeframesSeconds,
                        configuration.intervalUpdateTimeMs,
                    )
                )
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.segmentationStats) { "Could not save configuration: $e" }
            }
        }
    }

    private companion object {
        val configKey = stringPreferencesKey("x3m_segmentation_session_config")
    }
}
