/*
 * Reports the current session's id and age, and counts how many distinct sessions have sent
 * events. The last seen id and the count are kept in DataStore, so the count survives restarts.
 * Each call to sessionData may write to DataStore.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal class SessionEventTracker(
    private val timeProvider: CoreTimeProvider,
    private val dataStore: DataStore<Preferences>,
    private val sessionManager: SessionManager,
    dispatchers: CoroutineDispatchers,
) {
    /** The current session's id and age in ms, and how many sessions this install has seen. */
    suspend fun sessionData(): Map<String, Any?> {
        val session = sessionManager.currentSession
        // edit returns the preferences after the write, so the count read below already includes a
        // new session. Comparing with the stored id counts each session once, however many events
        // it sends; for example, ids A, A and B give a count of 2.
        val prefs = dataStore.edit { p ->
            if (session != null && p[LAST_SESSION_ID] != session.sessionId) {
                p[LAST_SESSION_ID] = session.sessionId
                p[SESSION_COUNT] = (p[SESSION_COUNT] ?: 0) + 1
            }
        }
        // With no current session, the id and duration are null and the count is the stored value,
        // or 0 if none is stored.
        return mapOf(
            "sessionId" to session?.sessionId,
            "sessionCount" to (prefs[SESSION_COUNT] ?: 0),
            "sessionDuration" to session?.let { timeProvider.now() - it.startedAt },
        )
    }

    private companion object {
        val LAST_SESSION_ID = stringPreferencesKey("tracking_last_session_id")
        val SESSION_COUNT = intPreferencesKey("tracking_session_count")
    }
}
