/*
 * Declares a waterfall request storage over a preferences data store and Gson, with no members.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson

internal class DataStoreWaterfallRequestStorage(dataStore: DataStore<Preferences>, gson: Gson)
