/*
 * Gives the stored switched host from its repository, or null when none is stored.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

internal class HostSwitchHandler(private val hostSwitchRepository: HostSwitchRepository) {
    suspend fun host(): String? = hostSwitchRepository.host()
}
