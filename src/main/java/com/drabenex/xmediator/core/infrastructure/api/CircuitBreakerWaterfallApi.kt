/*
 * Wraps another waterfall API so that runs of failures stop calls to it for a time. A success
 * resets the failure count. Reaching the configured count sets an expiry time, and until that time
 * calls throw without reaching the wrapped API.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.domain.waterfall.actions.InitResponseProvider
import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponseDto
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/** [waterfallApi] behind a circuit breaker: after `dto.failures` failed requests in a row, requests fail at once for `dto.openSeconds`. */
internal class CircuitBreakerWaterfallApi(
    private val waterfallApi: WaterfallApi,
    initResponseProvider: InitResponseProvider,
    dispatchers: CoroutineDispatchers,
    private val dto: CircuitBreakerDto,
) : WaterfallApi {
    @Volatile
    private var failures = 0

    @Volatile
    private var openUntil = 0L

    override suspend fun waterfall(request: WaterfallRequestDto): WaterfallResponseDto {
        // This throw happens before the try, so a call rejected while the breaker is open neither
        // counts as a failure nor pushes openUntil later.
        if (System.currentTimeMillis() < openUntil) throw IOException("circuit breaker open")
        return try {
            waterfallApi.waterfall(request).also { failures = 0 }
        } catch (e: Exception) {
            // Cancellation is never counted. Take failures = 3 and openSeconds = 30: the third
            // failure in a row blocks calls for 30 000 ms and restarts the count at 0. With
            // dto.failures at 1 or below, every failure opens the breaker.
            if (e !is CancellationException && ++failures >= dto.failures) {
                failures = 0
                openUntil = System.currentTimeMillis() + dto.openSeconds * 1000
            }
            throw e
        }
    }
}
