/*
 * Stores the server's init response as JSON in a preferences data store and lets callers wait for
 * it. Saving writes the JSON first and then marks the status successful. Awaiting suspends until
 * the status leaves pending, then returns null on failure or the decoded response otherwise.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.waterfall.actions.InitResponseProvider
import com.drabenex.xmediator.core.infrastructure.dto.InitResponseDto
import com.drabenex.xmediator.core.infrastructure.repositories.InitStatusRepository
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

/** Keeps the init response as JSON; saving it marks initialization successful. */
internal class DataStoreInitResponseProvider(
    private val initResponseDataStore: DataStore<Preferences>,
    private val initStatusRepository: InitStatusRepository,
) : InitResponseProvider {
    private val gson = Gson()

    override suspend fun save(response: InitResponseDto) {
        initResponseDataStore.edit { it[KEY] = gson.toJson(response) }
        // The status changes only after the edit has finished, so a waiter released by SUCCESS
        // finds the JSON already stored.
        initStatusRepository.update(InitStatusRepository.Status.SUCCESS)
    }

    override suspend fun awaitInitResponse(): InitResponseDto? {
        // first with a predicate suspends until a non-pending status is emitted. It never returns
        // while the status stays pending.
        val status = initStatusRepository.status.first { it != InitStatusRepository.Status.PENDING }
        if (status == InitStatusRepository.Status.FAILED) return null
        // Returns null when no JSON is stored under the key, whatever the status.
        return initResponseDataStore.data.first()[KEY]?.let { gson.fromJson(it, InitResponseDto::class.java) }
    }

    private companion object {
        val KEY = stringPreferencesKey("init_response")
    }
}
