/*
 * Exposes two preference stores on any Context, named xmediator and xmediator_init_response.
 */
package com.drabenex.xmediator.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** One store per file and per process, as DataStore requires. */
private val stores = ConcurrentHashMap<String, DataStore<Preferences>>()

/**
 * computeIfAbsent lets concurrent first calls for one name share a store. Because
 * applicationContext is used, the path is the same from any Context; name xmediator gives
 * filesDir/datastore/xmediator.preferences_pb.
 */
private fun Context.preferencesStore(name: String): DataStore<Preferences> = stores.computeIfAbsent(name) {
    PreferenceDataStoreFactory.create(produceFile = { File(applicationContext.filesDir, "datastore/$name.preferences_pb") })
}

internal val Context.dataStore: DataStore<Preferences> get() = preferencesStore("xmediator")

internal val Context.initResponseDataStore: DataStore<Preferences> get() = preferencesStore("xmediator_init_response")
