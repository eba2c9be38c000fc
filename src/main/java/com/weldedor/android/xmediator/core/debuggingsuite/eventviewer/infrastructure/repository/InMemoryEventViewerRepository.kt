/*
 * Keeps event viewer entries in a copy-on-write list, so readers can iterate the events while
 * saves append, without concurrent modification errors.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import java.util.concurrent.CopyOnWriteArrayList

internal class InMemoryEventViewerRepository {
    private val saved = CopyOnWriteArrayList<ViewerEvent>()
    val events: List<ViewerEvent> get() = saved

    fun save(event: ViewerEvent) {
        saved.add(event)
    }
}
