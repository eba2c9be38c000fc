/*
 * Immutable identity of the host app and SDK, including adapter versions keyed by string.
 */
package com.drabenex.xmediator.core.domain.core

internal data class CoreConfiguration(
    val appKey: String,
    val packageName: String,
    val appVersion: String,
    val clientVersion: String?,
    val adapterVersions: Map<String, String>,
)
