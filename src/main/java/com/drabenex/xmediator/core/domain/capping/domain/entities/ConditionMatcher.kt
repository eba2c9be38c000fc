/*
 * Narrows what a metric reads by ad type, ad space and tags; each set is optional.
 */
package com.drabenex.xmediator.core.domain.capping.domain.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class ConditionMatcher(val adTypes: Set<AdType>?, val adSpaces: Set<String>?, val tags: Set<String>?)
