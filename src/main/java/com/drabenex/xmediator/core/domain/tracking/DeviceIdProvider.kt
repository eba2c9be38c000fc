/*
 * Supplies the device id through a suspend call.
 */
package com.drabenex.xmediator.core.domain.tracking

internal interface DeviceIdProvider {
    suspend fun deviceId(): String
}
