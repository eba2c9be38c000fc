/*
 * Holds a time unit given as text and a period that may be null.
 */
package com.drabenex.xmediator.core.infrastructure.dto

internal data class TimespanDto(val unit: String, val period: Long?)
