/*
 * Declares the selected network repository backed by a preferences data store; the store is a
 * plain constructor parameter, and the class has no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository

internal class DataStoreSelectedNetworkRepository(dataStore: DataStore<Preferences>) : SelectedNetworkRepository
