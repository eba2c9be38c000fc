/*
 * Holds the current session in a StateFlow that starts as null, and replaces it whenever
 * startSession builds a new one through the factory.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.domain.initialization.session.SessionFactory
import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Holds the app's current session; initialization starts it. */
internal class SessionManager(
    private val sessionFactory: SessionFactory,
    private val dispatchers: CoroutineDispatchers,
) {
    private val _session = MutableStateFlow<SessionInfo?>(null)
    /**
     * Exposed read-only, so only startSession can change the value that collectors observe.
     */
    val session: StateFlow<SessionInfo?> = _session

    val currentSession: SessionInfo? get() = _session.value

    /**
     * Each call makes a new session with a fresh id and overwrites the previous one; before the
     * first call, currentSession is null.
     */
    fun startSession(userId: String): SessionInfo = sessionFactory.create(userId).also { _session.value = it }
}
