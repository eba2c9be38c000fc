/*
 * Declares an internal class built from the application, a preferences data store and the error
 * service. All three are plain parameters, not properties.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorService

internal class NativeCrashTracker(application: Application, dataStore: DataStore<Preferences>, errorService: ErrorService)
