/*
 * Declares an internal DebugSettingsProvider built from a preferences data store, taken as a plain
 * parameter. The class has no body of its own.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.domain.tracking.DebugSettingsProvider

internal class DataStoreDebugSettingsProvider(dataStore: DataStore<Preferences>) : DebugSettingsProvider
