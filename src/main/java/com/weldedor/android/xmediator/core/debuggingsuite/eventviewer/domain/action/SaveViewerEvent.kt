/*
 * Records an event viewer entry: each call stamps the event with the time provider's current time
 * and appends it to the in-memory repository.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.tracking.DebugSettingsProvider
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository.InMemoryEventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository

internal class SaveViewerEvent(
    private val timeProvider: CoreTimeProvider,
    private val repository: InMemoryEventViewerRepository,
    debugSettingsProvider: DebugSettingsProvider,
    debuggingSuiteRepository: DebuggingSuiteRepository,
) {
    /**
     * Saves on every call, with no filtering or deduplication, so repeating an id stores a second
     * event.
     */
    operator fun invoke(id: String, lifecycleId: String?, type: ViewerEvent.Type, payload: Map<String, Any?>) {
        repository.save(ViewerEvent(id, lifecycleId, type, timeProvider.now(), payload))
    }
}
