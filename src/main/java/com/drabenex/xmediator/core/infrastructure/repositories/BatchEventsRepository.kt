/*
 * Posts a batch of tracking events through the batch API; any exception from the send is logged as
 * a TRACKING warning, not rethrown, and the batch is not retried here.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.infrastructure.api.BatchEventsApi
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class BatchEventsRepository(private val api: BatchEventsApi) {
    suspend fun send(batch: Map<String, Any?>) {
        try {
            api.send(batch)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category("TRACKING")) { "Event batch not sent: $e" }
        }
    }
}
