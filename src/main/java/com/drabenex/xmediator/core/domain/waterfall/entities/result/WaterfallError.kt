/*
 * Names the ways a waterfall can end without an ad: the placement or the app is turned off, no
 * fill with the full result attached, or a failed HTTP request with its error.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.HttpError

internal sealed class WaterfallError {
    data object PlacementDisabled : WaterfallError()
    data object AppDisabled : WaterfallError()
    data class NoFill(val loadResult: WaterfallResult) : WaterfallError()
    data class RequestFailed(val httpError: HttpError) : WaterfallError()
}
