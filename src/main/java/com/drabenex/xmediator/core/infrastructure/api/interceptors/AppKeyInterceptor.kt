/*
 * Adds the app key and device id headers to every outgoing HTTP request and then passes it on.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.domain.tracking.DeviceIdProvider
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import java.net.CookieManager

internal class AppKeyInterceptor(
    private val appKey: String,
    private val deviceIdProvider: DeviceIdProvider,
    userPropertiesService: UserPropertiesService,
    sdkRequestRepository: SdkRequestRepository,
    cookieManager: CookieManager,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // runBlocking holds the OkHttp thread until the suspending device-id lookup returns. An
        // exception thrown by the lookup fails the request.
        val deviceId = runBlocking { deviceIdProvider.deviceId() }
        // header() replaces any existing value of the same name instead of adding a second one.
        val request = chain.request().newBuilder()
            .header("x-app-key", appKey)
            .header("x-device-id", deviceId)
            .build()
        return chain.proceed(request)
    }
}
