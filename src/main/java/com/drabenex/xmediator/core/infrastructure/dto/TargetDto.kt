/*
 * Holds the ad type and ad space lists a capping rule targets; either list may be null.
 */
package com.drabenex.xmediator.core.infrastructure.dto

internal data class TargetDto(val adTypes: List<String>?, val adSpaces: List<String>?)
