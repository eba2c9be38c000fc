/*
 * Fetches a waterfall from the cached data source and returns an Either: HTTP and I/O failures
 * become a failed request, two disabled statuses become their own errors, and any other response
 * is a success.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.WaterfallProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.infrastructure.api.cache.CachedWaterfallDataSource
import com.drabenex.xmediator.core.infrastructure.api.interceptors.ErrorInterceptor
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponseDto
import java.io.IOException

/** The mediation server's waterfall; its disabled answers and request failures become [WaterfallError]s. */
internal class WaterfallRepository(private val dataSource: CachedWaterfallDataSource) : WaterfallProvider {
    override suspend fun getWaterfall(request: WaterfallRequestDto): Either<WaterfallError, WaterfallResponseDto> {
        // Only the two exception types below are caught; any other exception from the data source
        // reaches the caller.
        val response = try {
            dataSource.waterfall(request)
        } catch (e: ErrorInterceptor.HttpException) {
            // The HTTP status code is kept, and a null message becomes an empty string.
            return error(WaterfallError.RequestFailed(HttpError(e.code, e.message.orEmpty())))
        } catch (e: IOException) {
            // An I/O failure carries no status code; it is described by its message, or by the
            // exception's text when the message is null.
            return error(WaterfallError.RequestFailed(HttpError(null, e.message ?: e.toString())))
        }
        // Statuses are compared exactly and case-sensitively, so "placement_disabled" fails while
        // "Placement_Disabled" or any unknown status passes through as success.
        return when (response.status) {
            "placement_disabled" -> error(WaterfallError.PlacementDisabled)
            "app_disabled" -> error(WaterfallError.AppDisabled)
            else -> success(response)
        }
    }
}
