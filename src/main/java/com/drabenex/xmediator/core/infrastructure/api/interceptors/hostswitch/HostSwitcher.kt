package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class HostSwitcher(
    private val handler: HostSwitchHandler,
    pingService: PingService,
    private val dispatchers: CoroutineDispatchers,
) {
    /** The stored host to send requests to; null when none is stored. */
    fun currentHost(): HttpUrl? = runBlocking(dispatchers.io.value) { handler.host() }?.toHttpUrlOrNull()
}
