package com.drabenex.xmediator.core.api.entities

/** A failed request to the mediation server: the HTTP status, or null when no response came. */
data class HttpError(val code: Int?, val message: String)
