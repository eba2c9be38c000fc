package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first

/** The host that requests are switched to, kept in the data store. */
internal class HostSwitchRepository(private val dataStore: DataStore<Preferences>) {
    suspend fun host(): String? = dataStore.data.first()[KEY]

    private companion object {
        val KEY = stringPreferencesKey("switched_host")
    }
}
