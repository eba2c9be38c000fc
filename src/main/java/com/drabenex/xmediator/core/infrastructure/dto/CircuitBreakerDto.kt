package com.drabenex.xmediator.core.infrastructure.dto

/** After [failures] consecutive failed waterfall requests, no request is made for [openSeconds]. */
internal data class CircuitBreakerDto(val failures: Int, val openSeconds: Long)
