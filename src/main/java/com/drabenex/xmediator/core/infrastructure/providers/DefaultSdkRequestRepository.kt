/*
 * Gathers the device id and consent status that a request needs, handing each call to its own
 * provider; the device id call suspends because the provider's method does.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.xmediator.core.domain.consent.ConsentStatusProvider
import com.drabenex.xmediator.core.domain.tracking.DeviceIdProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository

internal class DefaultSdkRequestRepository(
    private val deviceIdProvider: DeviceIdProvider,
    private val consentStatusProvider: ConsentStatusProvider,
) : SdkRequestRepository {
    override suspend fun deviceId(): String = deviceIdProvider.deviceId()

    override fun consent(): Int = consentStatusProvider.consentStatus()
}
