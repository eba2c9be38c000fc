/*
 * Holds the ad type, ad space and tag lists a metric's matcher carries; any of the lists may be
 * null.
 */
package com.drabenex.xmediator.core.infrastructure.dto

internal data class MatcherDto(val adTypes: List<String>?, val adSpaces: List<String>?, val tags: List<String>?)
