/*
 * Gives each install one random UUID string as its device id, stored under a single preferences
 * key so later calls and later runs return the same value.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.tracking.DeviceIdProvider
import kotlinx.coroutines.flow.first
import java.util.UUID

/** A random id, created on first use and kept in the data store. */
internal class DataStoreDeviceIdProvider(private val dataStore: DataStore<Preferences>) : DeviceIdProvider {
    override suspend fun deviceId(): String {
        dataStore.data.first()[KEY]?.let { return it }
        var id = ""
        // The edit reads the key again inside the data store transaction, so two first calls that
        // both passed the read above still end up with one stored id.
        dataStore.edit { id = it[KEY] ?: UUID.randomUUID().toString().also { new -> it[KEY] = new } }
        return id
    }

    private companion object {
        val KEY = stringPreferencesKey("device_id")
    }
}
