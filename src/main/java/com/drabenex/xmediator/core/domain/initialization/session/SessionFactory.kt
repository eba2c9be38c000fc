/*
 * Builds a session with a random UUID string as its id and a single reading of the date provider
 * as both its start and end time.
 */
package com.drabenex.xmediator.core.domain.initialization.session

import com.drabenex.xmediator.core.infrastructure.providers.DateProvider
import java.util.UUID

internal class SessionFactory(private val dateProvider: DateProvider) {
    fun create(userId: String): SessionInfo {
        val now = dateProvider.now()
        return SessionInfo(UUID.randomUUID().toString(), userId, now, now)
    }
}
