/*
 * Closed set of load failures, each with a fixed message. For example, RequestFailed with HTTP
 * message "timeout" reads "Request failed: timeout".
 */
package com.drabenex.xmediator.core.api.entities

sealed class LoadError(val message: String) {
    data object AlreadyUsed : LoadError("Ad already used")
    data object PlacementDisabled : LoadError("Placement disabled")
    data object AppDisabled : LoadError("App disabled")
    data object NoFill : LoadError("No fill")
    data class RequestFailed(val httpError: HttpError) : LoadError("Request failed: ${httpError.message}")
}
