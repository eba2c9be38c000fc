/*
 * Wraps a batch of event maps with the app's identity fields and the optional behavioral stats
 * into the body the batch sender posts.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.domain.core.CoreConfiguration

internal class BatchPayloadFactory(private val coreConfiguration: CoreConfiguration) {
    /**
     * behavioralStats stays as a null value when the report could not be read.
     */
    fun build(events: List<Map<String, Any?>>, behavioralStats: Map<String, Any?>?): Map<String, Any?> = mapOf(
        "appKey" to coreConfiguration.appKey,
        "packageName" to coreConfiguration.packageName,
        "appVersion" to coreConfiguration.appVersion,
        "clientVersion" to coreConfiguration.clientVersion,
        "behavioralStats" to behavioralStats,
        "events" to events,
    )
}
