/*
 * Declares the hybrid AB test repository over a preferences data store; it implements the
 * repository interface and adds no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestRepository

internal class HybridABTestRepository(dataStore: DataStore<Preferences>) : ABTestRepository
