/*
 * Keeps the circuit breaker settings as JSON under a single preferences key. Reads block the
 * calling thread on the data store. Saving replaces the entry, or deletes it when given null.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.initialization.StoredSettingsRepository
import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerDto
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

internal class DataStoreStoredSettingsRepository(
    private val dataStore: DataStore<Preferences>,
) : StoredSettingsRepository {
    private val gson = Gson()

    /**
     * runBlocking waits for the first data store emission. A missing value yields null without any
     * parsing.
     */
    override fun circuitBreakerSettings(): CircuitBreakerDto? =
        runBlocking { dataStore.data.first()[KEY] }?.let { gson.fromJson(it, CircuitBreakerDto::class.java) }

    /**
     * Reads and parses the stored JSON again on every call.
     */
    override fun hasCircuitBreakerSettings(): Boolean = circuitBreakerSettings() != null

    override suspend fun saveCircuitBreakerSettings(dto: CircuitBreakerDto?) {
        // The remove and the write happen in one edit, so readers see either the old value or the
        // new one, never an empty gap.
        dataStore.edit {
            it.remove(KEY)
            if (dto != null) it[KEY] = gson.toJson(dto)
        }
    }

    private companion object {
        val KEY = stringPreferencesKey("circuit_breaker_settings")
    }
}
